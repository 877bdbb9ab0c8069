/*
 * Acts as a trampoline for a notification tap: reads a JSON string from the launching intent under
 * the key from extraKey, lets MyApplication.createIntent turn it into an intent and starts it when
 * that is not null. Subclasses change only the key. Any exception from parsing or starting is
 * printed, and the activity finishes in every case.
 */
package com.ixdelin.vpn4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.codec.StringTable;

import org.json.JSONObject;

/** Opened from the reminder notification: starts what its JSON extra names, then finishes. */
public class StartPendingActivity extends Activity {

    /** The extra's key, as ReminderNotifyTask puts it. */
    protected String extraKey() {
        return StringTable.decodeString(-41381092940005L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent next = MyApplication.createIntent(new JSONObject(getIntent().getStringExtra(extraKey())));
            if (next != null)
                startActivity(next);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
