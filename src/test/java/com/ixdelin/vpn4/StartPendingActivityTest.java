/*
 * Robolectric tests for the two notification-tap activities. Each test builds the tap intent with
 * a JSON string under the extra key that activity reads, creates the activity, and checks what it
 * started. StartPendingActivity and StartPendingActivity2 read their JSON from different keys.
 * Whether or not the JSON names something to open, the activity finishes.
 */
package com.ixdelin.vpn4;

import android.app.Activity;
import android.content.Intent;

import app.codec.StringTable;

import com.ixdelin.vpn4.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification taps: each activity reads the extra its task puts and starts what it names. */
@RunWith(RobolectricTestRunner.class)
public class StartPendingActivityTest {
    /**
     * Only create() runs, so the checks see what onCreate started and whether it called finish.
     */
    private static Activity open(Class<? extends StartPendingActivity> type, long extraId, String json) {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(StringTable.decodeString(extraId), json);
        return Robolectric.buildActivity(type, tap).create().get();
    }

    @Test
    public void aTapThatNamesTheAppOpensIt() throws Exception {
        // One key and value from StringTable, which both activities take as naming the app and
        // open as SplashActivity.
        String json = new JSONObject()
                .put(StringTable.decodeString(-56971824224485L), StringTable.decodeString(-56993299060965L)).toString();
        Activity reminder = open(StartPendingActivity.class, -41381092940005L, json);
        Activity connected = open(StartPendingActivity2.class, -41995273263333L, json);
        for (Activity tapped : new Activity[]{reminder, connected}) {
            assertEquals(SplashActivity.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
            assertTrue(tapped.isFinishing());
        }
    }

    @Test
    public void anExtraItCannotReadStartsNothing() {
        // An empty JSON object names nothing to open: no activity starts, but the tap activity
        // still finishes.
        Activity tapped = open(StartPendingActivity.class, -41381092940005L, "{}");
        assertNull(shadowOf(tapped).getNextStartedActivity());
        assertTrue(tapped.isFinishing());
    }
}
