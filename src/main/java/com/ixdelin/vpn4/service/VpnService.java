/*
 * Runs a single server as a VpnService: each start command, when the core is idle, builds the core
 * config from the saved server's proxy outbound, opens a tunnel interface and starts the core.
 * Control arrives as package-local broadcasts from MessageUtil, where 1 asks for the running state
 * and 4 stops and ends the service. Results go out as a broadcast whose extra key depends on the
 * code. The static activated flag tells code outside the service whether a started core is up.
 */
package com.ixdelin.vpn4.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelFileDescriptor;

import app.codec.StringTable;

import com.ixdelin.vpn4.MyApplication;
import com.ixdelin.vpn4.R;
import com.ixdelin.vpn4.activity.MainActivity;
import com.ixdelin.vpn4.dto.ServerConfig;
import com.ixdelin.vpn4.util.MessageUtil;
import com.ixdelin.vpn4.util.V2rayConfigUtil;

import core.ProxyCore;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The tunnel: runs the saved server through the proxy core and reports to MainActivity's
 * StatusReceiver: 11 running, 12 not, 31 started, 32 start failed, 41 stopped.
 */
public class VpnService extends android.net.VpnService {
    /**
     * Static so callers can check it without binding; set only after a successful start and
     * cleared on stop.
     */
    private static boolean activated = false;
    private final ProxyCore core = new ProxyCore();
    private ParcelFileDescriptor tunnel;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code reads as 0 and, like any code besides 1 and 4, is ignored.
            int what = intent.getIntExtra(MessageUtil.KEY_WHAT, 0);
            if (what == 1) {
                report(core.isRunning() ? 11 : 12);
            } else if (what == 4) {
                stopVpn();
                stopSelf();
            }
        }
    };

    public static boolean isActivated() {
        return activated;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(messageReceiver, new IntentFilter(MessageUtil.ACTION_SERVICE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while the core runs does nothing, so the tunnel is not rebuilt.
        if (!core.isRunning())
            startVpn();
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY;
    }

    private void startVpn() {
        try {
            ServerConfig server = MyApplication.importConfig(MainActivity.readSavedServer());
            V2rayConfigUtil.Result config = V2rayConfigUtil.INSTANCE.getV2rayNonCustomConfig(this,
                    server == null ? null : server.getProxyOutbound());
            if (!config.getStatus())
                throw new IllegalStateException("No saved server to run");
            tunnel = new Builder()
                    .setSession(getString(R.string.app_name))
                    .addAddress(InetAddress.getByAddress(new byte[]{10, 0, 0, 2}), 32)
                    .addRoute(InetAddress.getByAddress(new byte[4]), 0)
                    .establish();
            // The core starts only after the tunnel exists; an exception in either step lands in
            // the catch, which reports 32 and stops the service.
            core.start(config.getContent());
            activated = true;
            report(31);
        } catch (Exception e) {
            e.printStackTrace();
            report(32);
            stopSelf();
        }
    }

    private void stopVpn() {
        // Stopping while idle sends nothing, so 41 is reported only when a running core was
        // stopped.
        if (!core.isRunning())
            return;
        core.stop();
        activated = false;
        try {
            if (tunnel != null)
                tunnel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tunnel = null;
        report(41);
    }

    /** Each code goes under the key that StatusReceiver reads it with. */
    private void report(int what) {
        // Codes other than 11, 12, 31 and 32 fall to the last key, the one 41 uses.
        long key;
        if (what == 11)
            key = -36858492377317L;
        else if (what == 12)
            key = -36875672246501L;
        else if (what == 31)
            key = -36892852115685L;
        else if (what == 32)
            key = -36910031984869L;
        else
            key = -36927211854053L;
        Intent intent = new Intent(StringTable.decodeString(-42377525352677L));
        // Limiting delivery to this package keeps the status broadcast within the app.
        intent.setPackage(getPackageName());
        intent.putExtra(StringTable.decodeString(key), what);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Stopping first closes the tunnel and reports 41 while the receiver is still registered.
        stopVpn();
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
