/*
 * Robolectric tests of the VPN service's life. A server link is saved to the shared preferences
 * the service reads. VpnService is then created and started by hand, because Robolectric only
 * records start requests, and its outcome is read back from the broadcasts it sends to
 * StatusReceiver. MyApplication.startVpnIfEnabled and restartVpn are checked against flags in the
 * static configJson, which is cleared after each test.
 */
package com.ixdelin.vpn4;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.codec.StringTable;

import com.ixdelin.vpn4.activity.MainActivity;
import com.ixdelin.vpn4.service.V2RayServiceManager;
import com.ixdelin.vpn4.service.VpnService;
import com.ixdelin.vpn4.util.AdUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connect and disconnect through the VPN service, and the config's start and restart. */
@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetConfig() {
        MyApplication.configJson = null;
    }

    /**
     * commit writes synchronously, so a service built right after reads the link.
     */
    private void saveServer(String link) {
        app.getSharedPreferences(StringTable.decodeString(-43618770901221L), Context.MODE_PRIVATE).edit()
                .putString(StringTable.decodeString(-43661720574181L), link).commit();
    }

    /**
     * Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system would for a
     * first start.
     */
    private ServiceController<VpnService> runService(Intent intent) {
        return Robolectric.buildService(VpnService.class, intent).create().startCommand(0, 1);
    }

    /** The code the service last reported to StatusReceiver under the key that reads it. */
    private int lastReport(long key) {
        // Walks all recorded broadcasts in order. For each one with StatusReceiver's action, it
        // takes the int under key, falling back to the code so far, so a broadcast without that
        // key leaves the code unchanged. If nothing matches, the result is 0.
        int code = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (StringTable.decodeString(-42377525352677L).equals(sent.getAction()))
                code = sent.getIntExtra(StringTable.decodeString(key), code);
        }
        return code;
    }

    @Test
    public void connectsToTheSavedServerAndDisconnectsAfterTheAd() {
        saveServer("vless://b831381d-6324-4d53-ad4f-8cda48b30811@vl.example.com:443");
        // startV2Ray only asks for VpnService; the request is read back here and then run by hand.
        V2RayServiceManager.INSTANCE.startV2Ray(app);
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(VpnService.class.getName(), asked.getComponent().getClassName());

        ServiceController<VpnService> service = runService(asked);
        assertTrue(VpnService.isActivated());
        assertEquals(31, lastReport(-36892852115685L));

        AdUtils.showInterAd(Robolectric.buildActivity(MainActivity.class).get(), 2);
        // Running the queued main-thread work lets the ad path stop the service, which then
        // reports 41 and stops itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VpnService.isActivated());
        assertEquals(41, lastReport(-36927211854053L));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void withoutAServerTheStartFails() {
        // No server was saved, so the start reports 32, the service stays inactive and it stops
        // itself.
        ServiceController<VpnService> service = runService(new Intent(app, VpnService.class));
        assertFalse(VpnService.isActivated());
        assertEquals(32, lastReport(-36910031984869L));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void configFlagsStartAndRestartTheService() throws Exception {
        // Four flags read from StringTable; with the second at 0, startVpnIfEnabled does not start
        // the service and restartVpn does not stop it.
        MyApplication.configJson = new JSONObject()
                .put(StringTable.decodeString(-58127170427109L), 1).put(StringTable.decodeString(-58152940230885L), 0)
                .put(StringTable.decodeString(-57981141539045L), 1).put(StringTable.decodeString(-58006911342821L), 1);
        MyApplication.startVpnIfEnabled();
        // getNextStartedService removes what it returns, so each null here means the call just
        // made started nothing.
        assertNull(shadowOf(app).getNextStartedService());
        MyApplication.restartVpn();
        assertNull(shadowOf(app).getNextStoppedService());

        MyApplication.configJson.put(StringTable.decodeString(-58152940230885L), 1);
        MyApplication.startVpnIfEnabled();
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        saveServer("trojan://secret@tr.example.com:443");
        // With a service now running on the trojan server, startVpnIfEnabled starts nothing new,
        // while restartVpn stops VpnService.
        ServiceController<VpnService> service = runService(new Intent(app, VpnService.class));
        MyApplication.startVpnIfEnabled();
        assertNull(shadowOf(app).getNextStartedService());
        MyApplication.restartVpn();
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }
}
