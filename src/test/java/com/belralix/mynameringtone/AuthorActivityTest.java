/*
 * Robolectric tests for the author screen: each test clicks a button and reads back the VIEW
 * intent that the click started. The first test checks that every button targets its app through a
 * market URI. The second registers a browser only for the web address and turns on activity
 * checking, which forces the screen to fall back to that address. The helper open does the click
 * and asserts the action.
 */
package com.belralix.mynameringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {
    /**
     * Built through create, start and resume. JUnit makes a new test instance per test method, so
     * each test gets a fresh screen and an empty list of started intents.
     */
    private final AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class).setup().get();

    /**
     * Returns the data string of the next intent recorded by the shadow. If the click started
     * nothing, the intent is null and getAction throws, failing the test.
     */
    private String open(int button) {
        activity.findViewById(button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void eachButtonOpensItsAppInTheStore() {
        // buttons and packages are parallel arrays matched by index, so adding a button means
        // adding its package at the same position.
        int[] buttons = {R.id.btIQ, R.id.btBrain, R.id.btStudyWithKids, R.id.btKidsEnglish, R.id.btKidsNumber,
                R.id.btBomb, R.id.btJackal, R.id.btTank, R.id.btMemory, R.id.btRush};
        String[] packages = {"com.samplestudio.iq", "com.samplestudio.braingames", "com.samplestudio.studywithkids",
                "com.samplestudio.kidslearningenglish", "com.samplestudio.kidsnumbers", "com.samplestudio.datbom",
                "com.samplestudio.carrescue", "com.sampledev.tank", "com.sampledev.memorygames", "com.sampledev.rushattack"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals("market://details?id=" + packages[i], open(buttons[i]));
        }
    }

    @Test
    public void withoutAStoreAppTheWebPageOfTheSameAppOpens() {
        String page = "https://play.google.com/store/apps/details?id=com.sampledev.tank";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With checkActivities on, Robolectric throws when no activity resolves an intent. Only
        // the web page intent has a resolver, so the market intent fails and the assertion
        // requires the screen to then start the web page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(page, open(R.id.btTank));
    }
}
