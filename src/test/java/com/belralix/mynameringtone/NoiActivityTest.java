/*
 * Robolectric tests for the join screen, where two audio files are picked, concatenated into a
 * file beside the first, and registered in the media store. The fake provider Media is registered
 * under the "media" authority before the activity is built. It maps picked URIs to file paths and
 * records the last insert. setUp writes two small files and gives them durations in the shadow
 * metadata retriever. The helpers pick and join press the buttons in order, and join waits on the
 * main looper until the result text appears.
 */
package com.belralix.mynameringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.ActionBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class NoiActivityTest {
    /**
     * Gives each test fresh files that are removed afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** The media store as far as the screen uses it: picked URIs resolve to paths, inserts are kept. */
    static class Media extends ContentProvider {
        /**
         * Filled by pick before the result is delivered, so the screen's query finds the path. An
         * unknown URI yields a row holding null.
         */
        final Map<Uri, String> paths = new HashMap<>();
        /**
         * Holds only the most recent insert; null means nothing was inserted.
         */
        ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection must have exactly one column, because MatrixCursor.addRow throws when
            // the array length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {paths.get(uri)});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // The appended "7" comes back to the test as the last path segment of the result
            // intent.
            return Uri.withAppendedPath(uri, "7");
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Media media = new Media();
    private NoiActivity activity;
    private File first, second;

    @Before
    public void setUp() throws Exception {
        ShadowContentResolver.registerProviderInternal("media", media);
        first = folder.newFile("name.mp3");
        second = folder.newFile("tone.mp3");
        // The distinct bytes 1,2,3 and 4,5 let the test prove that the joined file is first
        // followed by second, giving 1..5.
        Files.write(first.toPath(), new byte[] {1, 2, 3});
        Files.write(second.toPath(), new byte[] {4, 5});
        // The durations are 3000 and 4500 ms, so the registered duration is expected to be their
        // sum, 7500.
        ShadowMediaMetadataRetriever.addMetadata(first.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(second.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4500");
        activity = Robolectric.buildActivity(NoiActivity.class).setup().get();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** Presses a choose button and answers its chooser with the given result. */
    private void pick(int button, int resultCode, File file) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(button).performClick();
        // The screen wraps its GET_CONTENT request in a chooser, so the real request is read from
        // EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());
        // The URI is named after the file, so each file gets its own key in paths.
        Uri uri = Uri.parse("content://media/external/audio/media/" + file.getName());
        media.paths.put(uri, file.getPath());
        // The result is delivered against the chooser intent, which is the one started for result.
        // A cancelled result still carries a URI, so the screen must check the code rather than
        // the data.
        shadow.receiveResult(chooser, resultCode, new Intent().setData(uri));
    }

    /**
     * Picks first into slot one and second into slot two, then clicks join. It then idles the main
     * looper up to 500 times, 10 ms apart, which is about 5 seconds, until tvDesKQ has text. It
     * does not fail on timeout; the callers' assertions do. The returned path is the expected
     * output, for example ".../name.mp3_joined.mp3".
     */
    private String join() throws InterruptedException {
        pick(R.id.btChoose, Activity.RESULT_OK, first);
        pick(R.id.btChoose2, Activity.RESULT_OK, second);
        activity.findViewById(R.id.btJoin).performClick();
        for (int i = 0; i < 500 && text(R.id.tvDesKQ).length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return first.getPath() + "_joined.mp3";
    }

    @Test
    public void joinWritesBothFilesAndRegistersTheResult() throws Exception {
        String joined = join();
        assertEquals(first.getPath(), text(R.id.tvChoose).getText().toString());
        assertEquals(second.getPath(), text(R.id.tvChoose2).getText().toString());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(new File(joined).toPath()));
        assertEquals(activity.getString(R.string.title_success) + ": " + joined, text(R.id.tvDesKQ).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btOpenFile).getVisibility());
        assertEquals("7500", media.inserted.getAsString("duration"));
        // The title is the file name of the joined path.
        assertEquals("name.mp3_joined.mp3", media.inserted.getAsString("title"));
        assertEquals("Ringtone", media.inserted.getAsString("artist"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("7", shadowOf(activity).getResultIntent().getData().getLastPathSegment());
    }

    @Test
    public void joinOfFilesWithoutDurationStillSucceedsAndRegistersTheResult() throws Exception {
        // Clearing the metadata leaves both durations unknown, so the insert must omit duration
        // while the join still succeeds.
        ShadowMediaMetadataRetriever.reset();
        String joined = join();
        assertEquals(activity.getString(R.string.title_success) + ": " + joined, text(R.id.tvDesKQ).getText().toString());
        assertNull(media.inserted.getAsString("duration"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void joinWithAnEmptySlotShakesAndACancelledPickKeepsTheChoice() {
        pick(R.id.btChoose, Activity.RESULT_OK, first);
        // A cancelled pick on the same slot must keep the earlier choice.
        pick(R.id.btChoose, Activity.RESULT_CANCELED, second);
        assertEquals(first.getPath(), text(R.id.tvChoose).getText().toString());
        // Slot two is empty, so join must animate both choose buttons, write no file and insert
        // nothing.
        activity.findViewById(R.id.btJoin).performClick();
        assertNotNull(activity.findViewById(R.id.btChoose).getAnimation());
        assertNotNull(activity.findViewById(R.id.btChoose2).getAnimation());
        assertFalse(new File(first.getPath() + "_joined.mp3").exists());
        assertNull(media.inserted);
    }

    @Test
    public void openFileStartsThePlayerOnTheJoinedFile() throws Exception {
        String joined = join();
        // With activity checking on, starting PlayActivity fails unless it is declared in the
        // manifest.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btOpenFile).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(joined, play.getStringExtra("path"));
        assertEquals("name.mp3_joined.mp3", play.getStringExtra("name"));
    }

    @Test
    public void launcherScreenWithUpArrowThatFinishesIt() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(NoiActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(activity.getString(R.string.join_mp3), activity.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // An unknown item returns false and leaves the screen open; the home item returns true and
        // finishes it.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
