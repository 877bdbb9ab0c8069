/*
 * Sends a numbered message to VpnService as a broadcast restricted to this app's package; the
 * number travels under KEY_WHAT and the text under KEY_CONTENT, of which VpnService reads only
 * KEY_WHAT.
 */
package com.ixdelin.vpn4.util;

import android.content.Context;
import android.content.Intent;

/** Messages to the VPN service: 1 asks its state, 4 stops it. */
public final class MessageUtil {
    public static final MessageUtil INSTANCE = new MessageUtil();
    public static final String ACTION_SERVICE = "com.ixdelin.vpn4.action.service";
    public static final String KEY_WHAT = "key";
    public static final String KEY_CONTENT = "content";

    private MessageUtil() {
    }

    public void sendMsg2Service(Context context, int what, String content) {
        Intent intent = new Intent(ACTION_SERVICE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_WHAT, what);
        intent.putExtra(KEY_CONTENT, content);
        context.sendBroadcast(intent);
    }
}
