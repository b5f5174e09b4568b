/*
 * Robolectric tests for the player screen, built with path and name extras. setUp registers 95,400
 * ms of media for the file URI of that path, so the shadow MediaPlayer can prepare it. It then
 * reads the screen's private player field by reflection so tests can inspect playback state. The
 * tests advance the main looper in whole seconds so the screen's scheduled updates run.
 */
package com.belralix.mynameringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Kept so a test can drive the lifecycle through pause, stop and destroy.
     */
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        String path = "/music/name.mp3_joined.mp3";
        Intent intent = new Intent().putExtra("path", path).putExtra("name", "name.mp3_joined.mp3");
        // This matches only if the screen sets its data source from the path as a file URI.
        // MediaInfo takes a duration of 95400 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(null, Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo(95400, 0));
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        activity = controller.get();
        // Depends on the field being named "player"; renaming it makes getDeclaredField throw.
        Field field = PlayActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        player = (MediaPlayer) field.get(activity);
    }

    private int icon() {
        ImageView play = activity.findViewById(R.id.imPlay);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playsPausesSeeksAndStopsOnLeaving() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals("Playing ...", activity.getTitle().toString());
        assertEquals("name.mp3_joined.mp3", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // 95400 ms truncates to 95 s, which reads as 00:01:35 and sets a seek bar max of 95, so
        // the bar counts whole seconds.
        assertEquals("00:01:35", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(95, seekBar.getMax());
        assertTrue(player.isPlaying());
        advance(2);
        assertEquals(2, seekBar.getProgress());

        activity.findViewById(R.id.imPlay).performClick();
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon());
        // Calls the listener directly as a user change to 12. After a second of idling while
        // paused, the bar must still read 12.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 12, true);
        advance(1);
        assertEquals(12, seekBar.getProgress());

        activity.findViewById(R.id.imPlay).performClick();
        assertTrue(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon());
        controller.pause().stop().destroy();
        // END means the player was released on destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        advance(1);
        // ZERO means no task is left scheduled on the main looper, so the screen's periodic
        // updates must stop when it is destroyed.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aFileThatCannotBePlayedLeavesThePlayButtonHarmless() {
        // No media info is registered for this path, so the file cannot be prepared; the test
        // passes only if the click throws nothing.
        Intent intent = new Intent().putExtra("path", "/music/missing.mp3").putExtra("name", "missing.mp3");
        PlayActivity missing = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        missing.findViewById(R.id.imPlay).performClick();
    }

    @Test
    public void completionShowsThePlayIcon() {
        // 96 seconds passes the 95.4 s length, so completion fires.
        advance(96);
        assertFalse(player.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon());
    }
}
