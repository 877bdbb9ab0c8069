/*
 * The same trampoline as StartPendingActivity, reading its JSON under a different extra key.
 */
package com.ixdelin.vpn4;

import app.codec.StringTable;

/** Opened from the connected notification: the same, with ConnectNotifyTask's extra. */
public class StartPendingActivity2 extends StartPendingActivity {
    @Override
    protected String extraKey() {
        return StringTable.decodeString(-41995273263333L);
    }
}
