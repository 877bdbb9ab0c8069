/*
 * Singleton with one call that starts VpnService through startService; the service then loads the
 * saved server and starts the core only when it is not already running.
 */
package com.ixdelin.vpn4.service;

import android.content.Context;
import android.content.Intent;

/** Starts the VPN service, which runs the saved server. */
public final class V2RayServiceManager {
    public static final V2RayServiceManager INSTANCE = new V2RayServiceManager();

    private V2RayServiceManager() {
    }

    public void startV2Ray(Context context) {
        context.startService(new Intent(context, VpnService.class));
    }
}
