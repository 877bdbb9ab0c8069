/*
 * Robolectric tests for the server list. They cover ServerComparator ordering by delay,
 * RegionAdapter rows built from AngApplication.jsonCache, and a row tap that saves its server and
 * starts VpnService. They also cover MainActivity's SpeedTestTimer opening the chooser dialog when
 * it runs out. The tests share the static jsonCache and configJson with the app, and configJson is
 * reset after each test.
 */
package com.ixdelin.vpn4;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.RegionAdapter;

import app.codec.StringTable;

import callbacks.ServerComparator;

import com.ixdelin.vpn4.activity.MainActivity;
import com.ixdelin.vpn4.service.VpnService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The servers' order after the pings, and the chooser's rows. */
@RunWith(RobolectricTestRunner.class)
public class RegionChooserTest {
    /**
     * The key under which each server's delay is kept in the cached JSON, read from StringTable by
     * its number.
     */
    private static final String DELAY = StringTable.decodeString(-37713190869221L);
    private static final String LINK = "vless://b831381d-6324-4d53-ad4f-8cda48b30811@vl.example.com:443";

    @After
    public void forgetConfig() {
        MyApplication.configJson = null;
    }

    @Test
    public void serversSortBySmallestDelay() throws Exception {
        String by = StringTable.decodeString(-43970958219493L);
        List<JSONObject> servers = new ArrayList<>(Arrays.asList(
                new JSONObject().put(by, 300), new JSONObject().put(by, -1), new JSONObject().put(by, 120)));
        // Worked case: delays 300, -1 and 120 sort to -1, 120, 300, so a server marked -1 comes
        // ahead of every measured one.
        Collections.sort(servers, new ServerComparator(by));
        assertEquals(-1, servers.get(0).getLong(by));
        assertEquals(120, servers.get(1).getLong(by));
        assertEquals(300, servers.get(2).getLong(by));
    }

    @Test
    public void oneRowPerServerWithItsDelayAndATapConnects() throws Exception {
        // Two servers: Frankfurt, measured at 120 ms, and Tokyo, unanswered (-1) and carrying the
        // share link under its own key, which the tap later saves.
        AngApplication.jsonCache = new JSONArray()
                .put(new JSONObject().put("name", "Frankfurt").put(DELAY, 120))
                .put(new JSONObject().put("name", "Tokyo").put(DELAY, -1)
                        .put(StringTable.decodeString(-37683126098149L), LINK));
        // get() without create() only constructs the activity; the test supplies the list, the
        // adapter and the progress bar itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(1));
        list.setAdapter(new RegionAdapter(activity));

        assertEquals(2, list.getChildCount());
        assertEquals("Frankfurt", text(list.getChildAt(0), R.id.region_name));
        // A measured delay shows as the number followed by ms, and -1 shows as No answer.
        assertEquals("120 ms", text(list.getChildAt(0), R.id.region_delay));
        assertEquals("No answer", text(list.getChildAt(1), R.id.region_delay));

        // configJson holds one flag set to 0 for the tap; forgetConfig clears it afterwards so it
        // does not leak into other tests.
        MyApplication.configJson = new JSONObject().put(StringTable.decodeString(-57981141539045L), 0);
        activity.progressBar = new ProgressBar(activity);
        // Tapping the second row selects index 1, saves Tokyo's link as the saved server and asks
        // for VpnService to start.
        list.getChildAt(1).performClick();
        assertEquals(1, activity.serverIndex);
        assertEquals(LINK, MainActivity.readSavedServer());
        assertEquals(VpnService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theChooserOpensWhenTheTimerEndsBeforeEveryPingAnswers() throws Exception {
        AngApplication.jsonCache = new JSONArray().put(new JSONObject().put("name", "Frankfurt"));
        MyApplication.configJson = new JSONObject();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.progressBar = new ProgressBar(activity);
        activity.testing = true;
        // A 120000 ms timer ticking every 300 ms, made as an inner class of this activity; testing
        // set to true marks pings as still running.
        activity.speedTestTimer = activity.new SpeedTestTimer(120000, 300);
        activity.speedTestTimer.start();

        // Advances the main looper's clock by the full 120 s, so the timer finishes with no ping
        // answered; on finishing it must clear testing and show the chooser dialog.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertFalse(activity.testing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
