/*
 * Serves as the launch screen: onCreate registers itself with MyApplication, shows its layout and
 * starts a background thread that downloads the text at MyApplication.lk. The body is read in
 * full, decoded as UTF-8 and handed back to the main thread, which saves it as a preference,
 * clears MyApplication.configJson, opens MainActivity and finishes. Any failure on the way,
 * including timeouts and HTTP error statuses, only shows the failure text and leaves the user on
 * this screen.
 */
package com.ixdelin.vpn4.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.codec.StringTable;

import com.ixdelin.vpn4.MyApplication;
import com.ixdelin.vpn4.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The launcher: fetches the config from the app's server link, then opens MainActivity. */
public class SplashActivity extends Activity {
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.splashActivity = this;
        setContentView(R.layout.activity_splash);
        statusText = findViewById(R.id.splash_status);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        }).start();
    }

    private void fetchConfig() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MyApplication.lk(this)).openConnection();
            // Both waits are capped at 10 seconds, so an unreachable server fails within about
            // that long per step instead of holding the thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; with a non-empty buffer a blocking
                // stream never returns 0, so the loop ends only at the end or on an exception.
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            final String config = body.toString("UTF-8");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConfigLoaded(config);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(R.string.splash_failed);
                }
            });
        }
    }

    private void onConfigLoaded(String config) {
        MyApplication.putStringPref(StringTable.decodeString(-57938191866085L), config);
        // Cleared so that no earlier parsed value stays in MyApplication.configJson alongside the
        // newly saved text.
        MyApplication.configJson = null;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
