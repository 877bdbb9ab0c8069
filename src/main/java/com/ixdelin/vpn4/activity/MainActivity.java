/*
 * Runs the main screen of a V2Ray-based VPN client: it handles the connect and disconnect buttons,
 * server testing, the region chooser, the side drawer and banners driven by remote config. A
 * connect tap checks VPN permission through VpnService.prepare, sets connectState to 1 and shows
 * an interstitial ad. loadServerList fills AngApplication.jsonCache and starts startSpeedTest,
 * which pings every server on its own thread while SpeedTestTimer polls the results and then opens
 * the region chooser. startVpnService starts V2Ray, and StatusReceiver turns the service's
 * broadcasts into onVpnStatusChanged or showDisconnected. The flags connected, needsRefresh,
 * connecting, testing and connectState are shared by all of these paths, and jsonCache is guarded
 * by the activity's monitor.
 */
package com.ixdelin.vpn4.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.StringTable;

import com.ixdelin.vpn4.AngApplication;
import com.ixdelin.vpn4.MyApplication;
import com.ixdelin.vpn4.StartPendingActivity;
import com.ixdelin.vpn4.StartPendingActivity2;
import com.ixdelin.vpn4.dto.ServerConfig;
import com.ixdelin.vpn4.service.V2RayServiceManager;
import com.ixdelin.vpn4.util.AdUtils;
import com.ixdelin.vpn4.util.MessageUtil;
import com.ixdelin.vpn4.util.MmkvManager;
import com.ixdelin.vpn4.util.SpeedtestUtil;
import com.ixdelin.vpn4.util.V2rayConfigUtil;
import com.google.android.material.button.MaterialButton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.CancelListener;
import callbacks.DelayedConnectRunnable;
import callbacks.DismissClickListener;
import callbacks.EndActionRunnable;
import callbacks.ServerComparator;
import callbacks.ShowStartAction;
import callbacks.VpnResultCallback;
import adapters.RegionAdapter;

public class MainActivity extends AppCompatActivity {

    /**
     * Status label: orange while servers are tested, green when connected and yellow when
     * disconnected.
     */
    public TextView  statusText;
    public TextView  timerText;
    /**
     * Kept as a field so the button listeners in showRateDialog can reach the dialog's window to
     * read the RatingBar, and can dismiss it.
     */
    public AlertDialog ratingDialog;
    /**
     * Non-cancelable dialog that startVpnService shows right after starting V2Ray; nothing in this
     * class dismisses it.
     */
    public AlertDialog  checkDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public StatusReceiver statusReceiver;
    /**
     * One slot shared by the region chooser and the VIP dialog; loadServerList will not start a
     * new test while whichever dialog it holds is showing.
     */
    public Dialog currentDialog;
    /**
     * True once connected or after startVpnService; onBackPressed then moves the task to the back
     * instead of finishing the activity.
     */
    public boolean      connected       = false;
    /**
     * Set by most state changes; onResume does nothing unless it is true.
     */
    public  boolean  needsRefresh       = false;
    public final Handler handler = new Handler();
    public MaterialButton connectButton;
    public MaterialButton disconnectButton;
    public DrawerLayout drawerLayout;
    public android.widget.LinearLayout shareMenu;
    public android.widget.LinearLayout commentMenu;
    public android.widget.LinearLayout contactMenu;
    public android.widget.LinearLayout telegramMenu;
    public android.widget.LinearLayout privacyMenu;
    public ProgressBar         progressBar;
    public android.widget.LinearLayout vipMenu;
    public ImageView vipIcon;
    public TextView actionButton;
    public TextView messageText;
    public CardView messageBox;
    /**
     * Set by a connect tap, so that the next connected broadcast is handed to
     * DelayedConnectRunnable after a 2 s delay instead of updating the screen at once.
     */
    public boolean      userRequestedConnect = false;
    /**
     * Reset to 0 at the start of every test and included in the DeviceReportTask payload.
     */
    public int         serverIndex         = 0;
    /**
     * Set to -100 here and again in startVpnService.
     */
    public long  timerOffset  = -100;
    /**
     * The running test timer; onTick cancels it through this field once every server has a result.
     */
    public SpeedTestTimer speedTestTimer;
    public DelayedConnectRunnable.Task deferredConnect;
    public static final int NOTIFY_ID = 0;
    /**
     * 0 after showDisconnected, 1 after a connect tap or a connected broadcast;
     * updateConnectButton also handles the value 2.
     */
    public int     connectState = 0;
    /**
     * Wall-clock start of the current test, in milliseconds, from which onTick computes the
     * progress bar.
     */
    public long     startTime = 0;
    /**
     * Blocks repeated connect taps; it is cleared again when the permission screen must be shown
     * or when disconnect is tapped.
     */
    public boolean      connecting   = false;
    /**
     * True while a server test runs: connect taps only show a toast, and SpeedTestTimer opens the
     * chooser only while it is still set.
     */
    public boolean      testing      = false;
    /**
     * Registered in onCreate, because AndroidX requires result launchers to be registered before
     * the activity is started.
     */
    public ActivityResultLauncher<Intent> vpnPermissionLauncher;

    /**
     * Called by StatusReceiver when the service reports a connected state. After a user tap it
     * defers the work 2 s to DelayedConnectRunnable; otherwise it switches the screen to
     * connected, fades out the connect button and posts ConnectedRunnable. Both paths then check
     * the signing certificate, and a mismatch throws after the UI work has already run.
     */
    public static void onVpnStatusChanged(final MainActivity mainActivity) {
        mainActivity.needsRefresh = true;
        if (mainActivity.userRequestedConnect) {
            new Handler().postDelayed(new DelayedConnectRunnable(mainActivity), 2000L);
        } else {
            mainActivity.connected = true;
            mainActivity.needsRefresh = true;
            mainActivity.statusText.setText(MyApplication.getLocalizedString(com.ixdelin.vpn4.R.string.connected));
            mainActivity.statusText.setTextColor(mainActivity.getResources().getColor(com.ixdelin.vpn4.R.color.gnt_green));
            fadeOutButton(mainActivity.connectButton);
            mainActivity.connectState = 1;
            mainActivity.updateConnectButton(false);
            mainActivity.handler.post(new ConnectedRunnable(mainActivity));
        }
        // Verify the APK signing certificate
        String hash;
        try {
            PackageManager packageManager = MyApplication.appContext.getPackageManager();
            // Takes the first signing certificate only, hashes it through MyApplication and
            // upper-cases it before comparing.
            hash = MyApplication.hashSignature(packageManager.getPackageInfo(MyApplication.appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]).toUpperCase();
        } catch (Exception e) {
            // If the package info or the signature cannot be read, a fixed StringTable string is
            // compared in place of the hash.
            hash = StringTable.decodeString(-56082765994213L);
        }
        if (!hash.equals(MyApplication.convert_int(555))) {
            throw new RuntimeException(StringTable.decodeString(-42922986199269L));
        }
    }

    /**
     * Static, so it can be called without an activity; it reads one string from a private
     * preferences file of AngApplication.instance and falls back to a fixed default when the key
     * is absent.
     */
    public static String readSavedServer() {
        SharedPreferences savedServer = AngApplication.instance.getSharedPreferences(
                StringTable.decodeString(-43618770901221L), MODE_PRIVATE);
        return savedServer.getString(StringTable.decodeString(-43661720574181L),
                StringTable.decodeString(-43704670247141L));
    }

    /**
     * Resets the screen to the disconnected state. StatusReceiver calls it for codes 12, 32 and
     * 41. It clears the flags, hides the progress bar, resets the timer text, fades the connect
     * button back in, sets connectState to 0 and finally calls MyApplication.startVpnIfEnabled.
     */
    public final void showDisconnected() {
        connected = false;
        needsRefresh = true;
        statusText.setText(MyApplication.getLocalizedString(com.ixdelin.vpn4.R.string.disconnected));
        statusText.setTextColor(getResources().getColor(com.ixdelin.vpn4.R.color.yellow_color));
        connectButton.setBackgroundTintList(ContextCompat.getColorStateList(this, com.ixdelin.vpn4.R.color.primary));
        progressBar.setVisibility(View.INVISIBLE);
        timerText.setText(StringTable.decodeString(-42884331493605L));
        // Starting from alpha 0 makes the 300 ms fade-in run in full even if fadeOutButton left
        // the button partly faded; ShowStartAction runs as the animation begins.
        connectButton.setAlpha(0.0f);
        connectButton.animate().alpha(1.0f).withStartAction(new ShowStartAction(connectButton)).setInterpolator(new DecelerateInterpolator()).setDuration(300L).start();
        connectState = 0;
        updateConnectButton(false);
        MyApplication.startVpnIfEnabled();
    }

    /**
     * Back first closes an open start drawer. Otherwise it restarts the VPN through MyApplication,
     * and while connected it moves the task to the background, so the activity and its registered
     * receiver stay alive.
     */
    @Override
    public final void onBackPressed() {
        View drawer = drawerLayout.findDrawerWithGravity(Gravity.START);
        if (drawer != null && drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawers();
            return;
        }
        MyApplication.restartVpn();
        if (this.connected) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fades a button to alpha 0 over 300 ms with deceleration and runs EndActionRunnable when the
     * fade ends.
     */
    public static final void fadeOutButton(MaterialButton button) {
        button.animate().alpha(0.0f).withEndAction(new EndActionRunnable(button)).setInterpolator(new DecelerateInterpolator()).setDuration(300L).start();
    }

    /**
     * doInBackground does nothing and returns null, so all the work happens in onPostExecute on
     * the main thread: it posts a high-importance, auto-cancelling notification that opens
     * StartPendingActivity with a JSON extra.
     */
    public static final class ReminderNotifyTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                NotificationManager mNotifyManager = (NotificationManager) MyApplication.appContext.getSystemService(StringTable.decodeString(-40689603205349L));
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat(StringTable.decodeString(-44065447500005L), Locale.US);
                // The ID is the current time formatted with a StringTable pattern and parsed as an
                // int, so reminders posted at different formatted times do not replace each other;
                // if parsing fails, the catch below skips the notification.
                int notificationID = Integer.parseInt(formatter.format(date));

                NotificationCompat.Builder mBuilder;
                String channelId = StringTable.decodeString(-40745437780197L);
                String name = StringTable.decodeString(-40792682420453L);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Notification channels exist only from Android 8; creating a channel whose ID
                // already exists does not add a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    mNotifyManager.createNotificationChannel(mChannel);
                }
                mBuilder = new NotificationCompat.Builder(MyApplication.appContext, channelId);
                mBuilder.setContentTitle(StringTable.decodeString(-40990250916069L));
                mBuilder.setContentText(StringTable.decodeString(-41028905621733L));
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(com.ixdelin.vpn4.R.drawable.ic_mu);

                Intent intentAction = new Intent(MyApplication.appContext, StartPendingActivity.class);
                intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JSONObject json = new JSONObject();

                json.put(StringTable.decodeString(-41213589215461L), StringTable.decodeString(-41235064051941L));
                json.put(StringTable.decodeString(-41239359019237L), StringTable.decodeString(-41273718757605L));
                json.put(StringTable.decodeString(-41278013724901L), true);
                intentAction.putExtra(StringTable.decodeString(-41381092940005L), json.toString());

                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
                // FLAG_UPDATE_CURRENT refreshes the JSON extra of an existing intent with request
                // code 0 for the same activity.
                int pending = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

                mBuilder.setContentIntent(PendingIntent.getActivity(MyApplication.appContext, 0, intentAction, pending));
                mNotifyManager.notify(notificationID, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final Bitmap doInBackground(String[] p0) {
            return null;
        }
    }

    /**
     * Same empty-background pattern as ReminderNotifyTask, but the notification is ongoing, not
     * auto-cancelled and opens StartPendingActivity2.
     */
    public static final class ConnectNotifyTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {

                NotificationManager mNotifyManager = (NotificationManager) MyApplication.appContext.getSystemService(
                        StringTable.decodeString(-41424042612965L));
                NotificationCompat.Builder mBuilder;

                // A fixed ID, so each run replaces the previous notification instead of stacking;
                // setOnlyAlertOnce keeps those updates silent.
                int notificationID = 1;
                String channelId = StringTable.decodeString(-41479877187813L);
                String name = StringTable.decodeString(-41527121828069L);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    mNotifyManager.createNotificationChannel(mChannel);
                }
                mBuilder = new NotificationCompat.Builder(MyApplication.appContext, channelId);
                mBuilder.setContentTitle(StringTable.decodeString(-41724690323685L));
                // The body text is the app name followed by a fixed StringTable suffix.
                mBuilder.setContentText(MyApplication.appContext.getString(com.ixdelin.vpn4.R.string.app_name) + StringTable.decodeString(-41763345029349L));
                mBuilder.setAutoCancel(false);
                mBuilder.setSmallIcon(com.ixdelin.vpn4.R.drawable.ic_mu);
                mBuilder.setOngoing(true);
                mBuilder.setShowWhen(false);
                mBuilder.setOnlyAlertOnce(true);

                Intent intentAction = new Intent(MyApplication.appContext, StartPendingActivity2.class);
                intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                JSONObject json = new JSONObject();

                json.put(StringTable.decodeString(-41827769538789L), StringTable.decodeString(-41849244375269L));
                json.put(StringTable.decodeString(-41853539342565L), StringTable.decodeString(-41887899080933L));
                json.put(StringTable.decodeString(-41892194048229L), true);
                intentAction.putExtra(StringTable.decodeString(-41995273263333L), json.toString());

                int pending = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                mBuilder.setContentIntent(PendingIntent.getActivity(MyApplication.appContext, 0, intentAction, pending));

                mNotifyManager.notify(notificationID, mBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final Bitmap doInBackground(String[] p0) {
            return null;
        }
    }

    /**
     * Builds and shows the rating dialog from the rate_dialog layout. The positive button reacts
     * to the chosen rating, stores a boolean preference and may hide the comment menu; the
     * negative button only dismisses the dialog.
     */
    public final void showRateDialog(final Activity activity) {
        this.ratingDialog = new AlertDialog.Builder(activity).setPositiveButton(StringTable.decodeString(-44013907892453L), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int part) {
                // The RatingBar lives in the inflated custom view, so the listener reaches it
                // through the dialog's window.
                RatingBar ratingBar = MainActivity.this.ratingDialog.getWindow().findViewById(com.ixdelin.vpn4.R.id.ratingBar);

                // AlertDialog closes itself after a button click, so a zero rating is handled by
                // opening a fresh dialog; the return skips saving the preference.
                if (ratingBar.getRating() == 0.0F) {
                    Toast.makeText(activity, MyApplication.getLocalizedString(com.ixdelin.vpn4.R.string.select_stars), Toast.LENGTH_LONG).show();
                    MainActivity.this.showRateDialog(activity);
                    return;
                } else if (ratingBar.getRating() >= 4) {
                    Toast.makeText(activity, MyApplication.getLocalizedString(com.ixdelin.vpn4.R.string.rate_google), Toast.LENGTH_LONG).show();
                    try {
                        String url = StringTable.decodeString(-37756140542181L) + activity.getPackageName();
                        Intent i = new Intent(StringTable.decodeString(-37958004005093L));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(url));
                        // The intent is limited to one package; if that app is missing,
                        // startActivity throws and the catch below swallows it, with no fallback
                        // to a browser.
                        i.setPackage(StringTable.decodeString(-38073968122085L));
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, MyApplication.getLocalizedString(com.ixdelin.vpn4.R.string.thanks_rating), Toast.LENGTH_LONG).show();
                }

                // Stored for every non-zero rating, whether high or low.
                MyApplication.putBooleanPref(StringTable.decodeString(-38159867468005L), true);

                try {
                    // If the config flag is true, the comment menu is hidden at once; a missing
                    // key throws JSONException, which is only logged.
                    if (MyApplication.loadConfig().getBoolean(StringTable.decodeString(-38185637271781L))) {
                        commentMenu.setVisibility(android.view.View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(StringTable.decodeString(-44035382728933L), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialoginterface, int i) {
                MainActivity.this.ratingDialog.dismiss();
            }
        }).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(com.ixdelin.vpn4.R.layout.rate_dialog, null);
        ratingDialog.setView(dialogView);
        ratingDialog.show();
        // AlertDialog.getButton returns null until the dialog has been shown, so the colours can
        // only be set after show().
        Button negativeButton = ratingDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = ratingDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setTextColor(Color.BLACK);
        positiveButton.setTextColor(Color.BLACK);
    }

    /**
     * Puts the screen into the testing state, clears socket and delay state from earlier runs,
     * then starts one thread per jsonCache entry. Each thread builds a V2Ray config for its server
     * and writes the measured delay back into that entry. A 120 s timer ticking every 300 ms then
     * waits for all the results.
     */
    public final void startSpeedTest() {
        statusText.setText(MyApplication.getLocalizedString(com.ixdelin.vpn4.R.string.conneting_wait));
        statusText.setTextColor(getResources().getColor(com.ixdelin.vpn4.R.color.orange));
        connectButton.setBackgroundTintList(ContextCompat.getColorStateList(this, com.ixdelin.vpn4.R.color.orange));
        testing = true;
        progressBar.setVisibility(android.view.View.VISIBLE);
        progressBar.setProgress(0);
        startTime = System.currentTimeMillis();
        connecting = false;
        serverIndex = 0;
        com.ixdelin.vpn4.util.SpeedtestUtil.INSTANCE.closeAllTcpSockets();
        MmkvManager.INSTANCE.clearAllTestDelayResults();

        // Every server gets its own thread and all of them start together, so the pings run
        // concurrently rather than one after another.
        for (int i = 0; i < AngApplication.jsonCache.length(); i++) {
            final int poss = i;
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Every change to jsonCache entries happens under the activity's monitor,
                        // which is the same lock SpeedTestTimer holds while it scans, because
                        // JSONObject is not thread-safe.
                        synchronized (MainActivity.this) {
                            // Removing the old result marks the entry as untested, so the timer
                            // waits for this run's ping.
                            AngApplication.jsonCache.getJSONObject(poss).remove(StringTable.decodeString(-37661651261669L));
                        }
                        String config = AngApplication.jsonCache.getJSONObject(poss).getString(StringTable.decodeString(-37683126098149L));

                        ServerConfig server = MyApplication.importConfig(config);
                        V2rayConfigUtil.Result result = V2rayConfigUtil.INSTANCE.getV2rayNonCustomConfig(MainActivity.this, server.getProxyOutbound());
                        // Stays -1 when no V2Ray config could be built, so a server that cannot be
                        // parsed still counts as tested.
                        long delay = -1;
                        if (result.getStatus()) {
                            delay = SpeedtestUtil.INSTANCE.realPing(result.getContent());
                        }
                        synchronized (MainActivity.this) {
                            AngApplication.jsonCache.getJSONObject(poss).put(StringTable.decodeString(-37713190869221L), delay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        // Runs for at most 120000 ms and checks every 300 ms.
        speedTestTimer = new SpeedTestTimer(120000, 300);
        speedTestTimer.start();
    }

    /** Tracks ping progress and opens the region chooser once every server has a result or the time runs out. */
    public final class SpeedTestTimer extends CountDownTimer {

        public SpeedTestTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public final void onTick(long millisUntilFinished) {

            // The progress comes from elapsed time against a fixed 14 s, not from how many servers
            // have finished: 7000 ms gives 7000*100/14000 = 50, and anything from 14 s on shows
            // 100.
            int prog = (int) (((System.currentTimeMillis() - startTime) * 100) / 14000);
            if (prog > 100)
                progressBar.setProgress(100);
            else
                progressBar.setProgress(prog);
            // isNull is true both for a missing key and for a JSON null, so any entry without a
            // delay keeps the test open.
            boolean allTested = true;
            synchronized (MainActivity.this) {
                for (int i = 0; i < AngApplication.jsonCache.length(); i++) {
                    try {
                        if (AngApplication.jsonCache.getJSONObject(i).isNull(StringTable.decodeString(-37734665705701L)))
                            allTested = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (allTested) {
                // Once every server has a result, the timer is cancelled, and the testing flag
                // makes the sort and the dialog happen only once, including when onFinish calls
                // onTick again.
                speedTestTimer.cancel();
                if (!testing)
                    return;
                // Showing a dialog on a destroyed activity fails, so a test that ends after the
                // screen is gone just stops here.
                if (isDestroyed()) {
                    return;
                }
                testing = false;
                SpeedtestUtil.INSTANCE.closeAllTcpSockets();
                MmkvManager.INSTANCE.clearAllTestDelayResults();

                try {
                    // The list is sorted only when the config key exists and is true;
                    // ServerComparator orders the entries by a field named by a StringTable key.
                    if (!MyApplication.loadConfig().isNull(StringTable.decodeString(-43799159527653L))) {
                        if (MyApplication.loadConfig().getBoolean(StringTable.decodeString(-43885058873573L))) {
                            String by = StringTable.decodeString(-43970958219493L);

                            java.util.List<JSONObject> list = new ArrayList<>();
                            try {
                                for (int i = 0; i < AngApplication.jsonCache.length(); i++) {
                                    list.add(AngApplication.jsonCache.getJSONObject(i));
                                }
                                Collections.sort(list, new ServerComparator(by));
                            } catch (JSONException e) {
                            }

                            AngApplication.jsonCache = new JSONArray(list);
                            // Splits the sorted list by delay: values of 0 or less, such as the -1
                            // failure marker, are moved to the end and each group keeps its sorted
                            // order. A sorted [-1, 80, 120] becomes [80, 120, -1].
                            JSONArray zeros = new JSONArray();
                            JSONArray nonzeros = new JSONArray();

                            for (int i = 0; i < AngApplication.jsonCache.length(); i++) {
                                if (AngApplication.jsonCache.getJSONObject(i).getLong(StringTable.decodeString(-43992433055973L)) <= 0)
                                    zeros.put(AngApplication.jsonCache.getJSONObject(i));
                                else
                                    nonzeros.put(AngApplication.jsonCache.getJSONObject(i));
                            }
                            // The cache is rebuilt as the working servers followed by the failed
                            // ones.
                            AngApplication.jsonCache = new JSONArray();
                            for (int i = 0; i < nonzeros.length(); i++) {
                                AngApplication.jsonCache.put(nonzeros.getJSONObject(i));
                            }
                            for (int i = 0; i < zeros.length(); i++) {
                                AngApplication.jsonCache.put(zeros.getJSONObject(i));
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The custom DialogStyle theme is used only on Android 6 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    currentDialog = new Dialog(MainActivity.this, com.ixdelin.vpn4.R.style.DialogStyle);
                } else {
                    currentDialog = new Dialog(MainActivity.this);
                }

                currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                currentDialog.setContentView(com.ixdelin.vpn4.R.layout.dialog_region_chooser);
                // Full-screen window with a transparent background, so the layout draws its own
                // panel.
                currentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                android.widget.ImageView close_btn = currentDialog.findViewById(com.ixdelin.vpn4.R.id.img_back);
                close_btn.setOnClickListener(new DismissClickListener(MainActivity.this));
                currentDialog.setOnCancelListener(new CancelListener(MainActivity.this));
                // Back or a tap outside cancels the dialog and runs the CancelListener set above.
                currentDialog.setCancelable(true);

                RecyclerView recyclerView = currentDialog.findViewById(com.ixdelin.vpn4.R.id.recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(1);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerView.Adapter<?> regionAdapter = new RegionAdapter(MainActivity.this);
                recyclerView.setAdapter(regionAdapter);
                regionAdapter.notifyDataSetChanged();
                // Shows the chooser only if it is not already on screen.
                if (currentDialog != null && !currentDialog.isShowing()) {
                    currentDialog.show();
                }
            }
        }

        /**
         * Reached after 120 s. Any server still without a result gets -1 under the lock, then
         * onTick is called directly, because CountDownTimer does not tick at the finish; the
         * chooser then opens with those servers treated as failed.
         */
        @Override
        public final void onFinish() {
            synchronized (MainActivity.this) {
                for (int i = 0; i < AngApplication.jsonCache.length(); i++) {
                    try {
                        if (AngApplication.jsonCache.getJSONObject(i).isNull(StringTable.decodeString(-37734665705701L)))
                            AngApplication.jsonCache.getJSONObject(i).put(StringTable.decodeString(-37734665705701L), -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            onTick(0);
        }
    }

    /**
     * Marks the activity as connected before the service reports anything, closes the chooser,
     * starts V2Ray and shows the blocking check dialog.
     */
    public final void startVpnService() {
        connected = true;
        needsRefresh = true;
        MyApplication.restartVpn();
        progressBar.setVisibility(android.view.View.INVISIBLE);
        // currentDialog is null if no dialog was ever created; the catch absorbs the resulting
        // exception.
        try {
            currentDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        V2RayServiceManager.INSTANCE.startV2Ray(MainActivity.this);

        checkDialog = new AlertDialog.Builder(MainActivity.this).create();
        LayoutInflater inflater3 = getLayoutInflater();
        View alertLayout3 = inflater3.inflate(com.ixdelin.vpn4.R.layout.dialog_check, null);
        checkDialog.setView(alertLayout3);
        checkDialog.setCancelable(false);
        checkDialog.show();
        timerOffset = -100;
    }

    /**
     * Does nothing while a chooser or VIP dialog is showing, so a running selection is not
     * replaced. Otherwise it loads the server array from config into jsonCache and starts a new
     * test; a missing key only logs the JSONException and leaves the old cache in place.
     */
    public final void loadServerList() {
        try {
            if (currentDialog == null || !currentDialog.isShowing()) {
                AngApplication.jsonCache = MyApplication.loadConfig().getJSONArray(StringTable.decodeString(-42849971755237L));
                startSpeedTest();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a true argument changes anything: the connect button becomes visible in states 0 and 1
     * and invisible in state 2. With false, or any other state, the visibility is left as it is.
     */
    public final void updateConnectButton(boolean connecting) {
        if (connectState == 0) {
            if (connecting) {
                connectButton.setVisibility(android.view.View.VISIBLE);
            }
        } else if (connectState == 1) {
            if (!connecting)
                return;
            connectButton.setVisibility(android.view.View.VISIBLE);
        } else {
            if (connectState != 2)
                return;
            if (connecting) {
                connectButton.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static handle to this instance; each newly created MainActivity overwrites it.
        MyApplication.mainActivity = this;
        // Applied before setContentView so the layout is inflated with the chosen locale's
        // resources.
        MyApplication.applyLocale(this);
        setContentView(com.ixdelin.vpn4.R.layout.activity_main);

        connectButton = findViewById(com.ixdelin.vpn4.R.id.mainOnAction);
        disconnectButton = findViewById(com.ixdelin.vpn4.R.id.mainOffAction);
        drawerLayout = findViewById(com.ixdelin.vpn4.R.id.drawer_layout);
        shareMenu = findViewById(com.ixdelin.vpn4.R.id.menu_share);
        commentMenu = findViewById(com.ixdelin.vpn4.R.id.menu_comment);
        contactMenu = findViewById(com.ixdelin.vpn4.R.id.menu_contact);
        telegramMenu = findViewById(com.ixdelin.vpn4.R.id.menu_telegram);
        privacyMenu = findViewById(com.ixdelin.vpn4.R.id.menu_privacy);
        vipMenu = findViewById(com.ixdelin.vpn4.R.id.menu_vip);
        vipIcon = findViewById(com.ixdelin.vpn4.R.id.ic_vip);
        progressBar = findViewById(com.ixdelin.vpn4.R.id.progress_bar);

        // Builds the VIP dialog in the shared currentDialog slot, sets its button labels and
        // message from config, gives both buttons a pulse animation and opens a config URL from
        // each.
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    currentDialog = new Dialog(MainActivity.this, com.ixdelin.vpn4.R.style.DialogStyle);
                } else {
                    currentDialog = new Dialog(MainActivity.this);
                }
                currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                currentDialog.setContentView(com.ixdelin.vpn4.R.layout.dialog_vip);
                currentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                android.widget.ImageView close_btn = currentDialog.findViewById(com.ixdelin.vpn4.R.id.img_back);
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        currentDialog.dismiss();
                    }
                });
                currentDialog.setCancelable(true);
                currentDialog.show();

                TextView actionButton = currentDialog.findViewById(com.ixdelin.vpn4.R.id.action_bt);
                TextView actionButton2 = currentDialog.findViewById(com.ixdelin.vpn4.R.id.action_bt0);
                TextView messageText = currentDialog.findViewById(com.ixdelin.vpn4.R.id.txt_message);
                android.widget.ImageView close_btn2 = currentDialog.findViewById(com.ixdelin.vpn4.R.id.img_back);
                close_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        currentDialog.dismiss();
                    }
                });

                // Every text and link comes from loadConfig; a missing key throws, and the catch
                // then leaves the rest of the dialog without labels or click handlers.
                try {
                    actionButton.setText(MyApplication.loadConfig().getString(StringTable.decodeString(-38391795701989L)));
                    actionButton2.setText(MyApplication.loadConfig().getString(StringTable.decodeString(-38439040342245L)));
                    // Scales from 1.0 to 1.06 over 800 ms, reversing forever; one
                    // PulseUpdateListener moves both buttons together.
                    ValueAnimator scaleAnimation = ValueAnimator.ofFloat(1.0f, 1.06f);
                    scaleAnimation.setDuration(800);
                    scaleAnimation.addUpdateListener(new PulseUpdateListener(actionButton, actionButton2));
                    scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
                    scaleAnimation.start();
                    messageText.setText(Html.fromHtml(MyApplication.loadConfig().getString(StringTable.decodeString(-38486284982501L))));

                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                MyApplication.openUrl(MainActivity.this, MyApplication.loadConfig().getString(StringTable.decodeString(-38314486290661L)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    actionButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                MyApplication.openUrl(MainActivity.this, MyApplication.loadConfig().getString(StringTable.decodeString(-38353140996325L)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // The VIP icon and menu entry are shown only when both config ints are 1. A missing
            // key throws before either visibility is set, so the layout defaults stay.
            if (MyApplication.loadConfig().getInt(StringTable.decodeString(-42038222936293L)) == 1) {
                if (MyApplication.loadConfig().getInt(StringTable.decodeString(-42063992740069L)) == 1) {
                    vipIcon.setVisibility(android.view.View.VISIBLE);
                    vipMenu.setVisibility(android.view.View.VISIBLE);
                    // Same endless 1.0 to 1.06 pulse as the dialog buttons, applied to the VIP
                    // icon.
                    ValueAnimator scaleAnimation = ValueAnimator.ofFloat(1.0f, 1.06f);
                    scaleAnimation.setDuration(800);
                    scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            vipIcon.setScaleX((float) animation.getAnimatedValue());
                            vipIcon.setScaleY((float) animation.getAnimatedValue());
                        }
                    });

                    scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
                    scaleAnimation.start();

                } else {
                    vipIcon.setVisibility(android.view.View.GONE);
                    vipMenu.setVisibility(android.view.View.GONE);
                }
            } else {
                vipIcon.setVisibility(android.view.View.GONE);
                vipMenu.setVisibility(android.view.View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Closes the drawer and reuses the VIP icon's handler through performClick, so both entry
        // points open the same dialog.
        vipMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                drawerLayout.closeDrawers();
                // performClick plays the click sound unless sound effects are off; they stay off
                // afterwards for real taps on the icon as well.
                vipIcon.setSoundEffectsEnabled(false);
                vipIcon.performClick();
            }
        });

        shareMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {

                    // Shares a text from config through the system chooser; any failure is only
                    // logged.
                    Intent i = new Intent(StringTable.decodeString(-38524939688165L));
                    i.setType(StringTable.decodeString(-38640903805157L));
                    i.putExtra(StringTable.decodeString(-38688148445413L), MyApplication.loadConfig().getString(StringTable.decodeString(-38799817595109L)));
                    startActivity(Intent.createChooser(i, StringTable.decodeString(-38825587398885L)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        commentMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showRateDialog(MainActivity.this);
            }
        });
        contactMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    Intent emailIntent = new Intent(StringTable.decodeString(-38851357202661L));
                    // The mail URI is a fixed StringTable prefix followed by an address taken from
                    // config.
                    emailIntent.setData(Uri.parse(StringTable.decodeString(-38975911254245L) + MyApplication.loadConfig().getString(StringTable.decodeString(-39014565959909L))));
                    startActivity(Intent.createChooser(emailIntent, StringTable.decodeString(-39040335763685L)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        telegramMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    MyApplication.openUrl(MainActivity.this, MyApplication.loadConfig().getString(StringTable.decodeString(-39087580403941L)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        privacyMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    MyApplication.openUrl(MainActivity.this, MyApplication.loadConfig().getString(StringTable.decodeString(-36600794339557L)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        View drawerOpener = findViewById(com.ixdelin.vpn4.R.id.drawer_opener);
        // Does the same check and throws the same exception that DrawerLayout.openDrawer(gravity)
        // would for a missing start drawer.
        drawerOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                View drawerView = drawerLayout.findDrawerWithGravity(Gravity.START);
                if (drawerView != null) {
                    drawerLayout.openDrawer(drawerView);
                    return;
                }
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.gravityToString(Gravity.START));
            }
        });

        messageBox = findViewById(com.ixdelin.vpn4.R.id.message_box);
        messageText = findViewById(com.ixdelin.vpn4.R.id.txt_message);
        actionButton = findViewById(com.ixdelin.vpn4.R.id.action_bt);
        try {
            // The message banner is shown only when both config ints are 1, and is hidden
            // otherwise.
            if (MyApplication.loadConfig().getInt(StringTable.decodeString(-42111237380325L)) == 1) {
                if (MyApplication.loadConfig().getInt(StringTable.decodeString(-42137007184101L)) == 1) {
                    messageBox.setVisibility(android.view.View.VISIBLE);
                    // The action button is hidden when the trimmed configured label equals a fixed
                    // StringTable value; otherwise it shows that label and pulses like the VIP
                    // icon.
                    if (MyApplication.loadConfig().getString(StringTable.decodeString(-42188546791653L)).trim().equals(StringTable.decodeString(-42252971301093L))) {
                        actionButton.setVisibility(android.view.View.GONE);
                    } else {
                        actionButton.setVisibility(android.view.View.VISIBLE);
                        actionButton.setText(MyApplication.loadConfig().getString(StringTable.decodeString(-42257266268389L)));
                        ValueAnimator scaleAnimation = ValueAnimator.ofFloat(1.0f, 1.06f);
                        scaleAnimation.setDuration(800);
                        scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                actionButton.setScaleX((Float) animation.getAnimatedValue());
                                actionButton.setScaleY((Float) animation.getAnimatedValue());
                            }
                        });
                        scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
                        scaleAnimation.setRepeatMode(ValueAnimator.REVERSE);
                        scaleAnimation.start();
                    }
                    // The banner text is parsed as HTML, so markup in the config string is
                    // rendered.
                    messageText.setText(Html.fromHtml(MyApplication.loadConfig().getString(StringTable.decodeString(-42321690777829L))));

                    messageBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                // A banner tap does something only when this config int is 1: it
                                // opens the VIP dialog when a configured string matches a fixed
                                // value, and the configured URL otherwise.
                                if (MyApplication.loadConfig().getInt(StringTable.decodeString(-36635154077925L)) == 1) {
                                    if (MyApplication.loadConfig().getString(
                                            StringTable.decodeString(-36660923881701L)).trim().equals(StringTable.decodeString(-36716758456549L))) {
                                        vipIcon.setSoundEffectsEnabled(false);
                                        vipIcon.performClick();
                                    } else {
                                        MyApplication.openUrl(MainActivity.this, MyApplication.loadConfig().getString(
                                                StringTable.decodeString(-36733938325733L)));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    messageBox.setVisibility(android.view.View.GONE);
                }
            } else {
                messageBox.setVisibility(android.view.View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // VpnResultCallback receives the outcome of the system VPN consent screen started from the
        // connect button.
        vpnPermissionLauncher = registerForActivityResult(contract, new VpnResultCallback(this));

        // Bound only here, but the receiver is registered further down, so no broadcast can reach
        // onVpnStatusChanged before these views exist.
        statusText = findViewById(com.ixdelin.vpn4.R.id.vpn_status);
        timerText = findViewById(com.ixdelin.vpn4.R.id.tv_timer);

        // A tap is ignored while a connect is already in progress, and during a test it only shows
        // a toast. Otherwise VpnService.prepare returns null when consent was already given: the
        // state moves to 1 and an interstitial ad is shown with argument 0. When it returns an
        // intent, connecting is cleared so a later tap can retry, and the consent screen is
        // launched.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!connecting) {
                    if (testing) {
                        Toast.makeText(MainActivity.this, StringTable.decodeString(-36789772900581L), Toast.LENGTH_SHORT).show();
                    } else {
                        connecting = true;
                        userRequestedConnect = true;
                        Intent intent = VpnService.prepare(MainActivity.this);

                        if (intent == null) {
                            connectState = 1;
                            updateConnectButton(false);
                            AdUtils.showInterAd(MainActivity.this, 0);

                        } else {
                            connecting = false;
                            vpnPermissionLauncher.launch(intent);
                        }
                    }
                }
                // Hang if the certificate hash does not match
                String computedKey = MyApplication.getCertificateHash();
                // This check runs on every tap, whatever branch was taken above.
                if (!computedKey.equals(MyApplication.convert_int(555))) {
                    while (true) {
                    }
                }
            }
        });

        // Clears the connecting flag and shows an interstitial with argument 2; no stop call is
        // made directly in this handler.
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                connecting = false;
                AdUtils.showInterAd(MainActivity.this, 2);
            }
        });

        // connectState is still 0 here, so this makes the connect button visible.
        updateConnectButton(true);

        statusReceiver = new StatusReceiver();
        registerReceiver(statusReceiver, new IntentFilter(StringTable.decodeString(-42377525352677L)));

        // Sent after the receiver is registered, so any state broadcast it causes already reaches
        // statusReceiver.
        MessageUtil.INSTANCE.sendMsg2Service(getApplication(), 1, StringTable.decodeString(-42510669338853L));

        try {
            // The comment menu is hidden when both a config flag and a stored boolean preference
            // are true.
            if (MyApplication.loadConfig().getBoolean(StringTable.decodeString(-42514964306149L))) {
                if (MyApplication.getBooleanPref(StringTable.decodeString(-42643813325029L), false)) {
                    commentMenu.setVisibility(android.view.View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // The interstitial is loaded ahead of time only when a config int is non-zero and the
            // activity is not connected.
            if (MyApplication.loadConfig().getInt(StringTable.decodeString(-42669583128805L)) != 0) {
                if (!connected)
                    AdUtils.loadInterAd(MainActivity.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The policy dialog is offered when a config int is 0 and a stored preference, true by
            // default, is still true.
            if (MyApplication.loadConfig().getInt(StringTable.decodeString(-42751187507429L)) == 0) {
                if (MyApplication.getBooleanPref(StringTable.decodeString(-42776957311205L), true)) {
                    MyApplication.showPolicyDialog(MainActivity.this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reacts to state broadcasts sent by the VPN service. */
    public final class StatusReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Reads int extras with a default of 0. A 11 at the first key or a 31 at the third
            // leads to onVpnStatusChanged; a 12 at the second, or a 32 or 41 at the fourth or
            // fifth, leads to showDisconnected. Any other value, or a missing extra, is ignored.
            if (intent.getIntExtra(StringTable.decodeString(-36858492377317L), 0) != 11) {
                if (intent.getIntExtra(StringTable.decodeString(-36875672246501L), 0) == 12) {
                    showDisconnected();
                    return;
                }
                if (intent.getIntExtra(StringTable.decodeString(-36892852115685L), 0) != 31) {
                    if (intent.getIntExtra(StringTable.decodeString(-36910031984869L), 0) != 32
                            && intent.getIntExtra(StringTable.decodeString(-36927211854053L), 0) != 41) {
                        return;
                    }
                    showDisconnected();
                    return;
                }
            }
            onVpnStatusChanged(MainActivity.this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // the error only logged.
        try {
            if (statusReceiver != null)
                unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the background it builds a JSON report of app and device details, encodes it, sends it
     * over HTTPS to an address taken from prefs and returns a processed form of the reply. Any
     * failure, a non-200 status or an unexpected reply yields a fixed StringTable string instead.
     */
    public final class DeviceReportTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(Void... in) {
            String str;
            try {

                // Joins a Settings.Secure value and the package name with a StringTable separator;
                // the variable is reused later for the request token.
                String result = Settings.Secure.getString(MainActivity.this.getContentResolver(), StringTable.decodeString(-39126235109605L)) +
                        StringTable.decodeString(-39173479749861L) + MainActivity.this.getPackageName();

                JSONObject jsonParam = new JSONObject();
                jsonParam.put(StringTable.decodeString(-39182069684453L), StringTable.decodeString(-39212134455525L));

                jsonParam.put(StringTable.decodeString(-39276558964965L), MainActivity.this.getPackageName());
                jsonParam.put(StringTable.decodeString(-39332393539813L), result);
                jsonParam.put(StringTable.decodeString(-39379638180069L), 11);
                jsonParam.put(StringTable.decodeString(-39435472754917L), MyApplication.appKey);
                jsonParam.put(StringTable.decodeString(-39491307329765L), MyApplication.getCertificateHash());
                jsonParam.put(StringTable.decodeString(-39512782166245L), MyApplication.getDeviceId(MainActivity.this));
                jsonParam.put(StringTable.decodeString(-39538551970021L), MyApplication.c2(MainActivity.this));
                jsonParam.put(StringTable.decodeString(-39564321773797L), Build.MANUFACTURER);
                jsonParam.put(StringTable.decodeString(-39620156348645L), Build.MODEL);
                jsonParam.put(StringTable.decodeString(-39645926152421L),
                        MyApplication.getPref(StringTable.decodeString(-39675990923493L), StringTable.decodeString(-39706055694565L)));
                jsonParam.put(StringTable.decodeString(-39710350661861L),
                        MyApplication.getPref(StringTable.decodeString(-39744710400229L), StringTable.decodeString(-39779070138597L)));

                jsonParam.put(StringTable.decodeString(-39783365105893L), Build.VERSION.SDK_INT);
                jsonParam.put(StringTable.decodeString(-39800544975077L), MyApplication.getSignatureHash());
                jsonParam.put(StringTable.decodeString(-39822019811557L), MyApplication.
                        getPref(StringTable.decodeString(-39860674517221L), StringTable.decodeString(-39899329222885L)));
                jsonParam.put(StringTable.decodeString(-39903624190181L),
                        MyApplication.getPref(StringTable.decodeString(-39937983928549L), StringTable.decodeString(-39972343666917L)));
                jsonParam.put(StringTable.decodeString(-39976638634213L), MyApplication.getInstallerPackage());
                jsonParam.put(StringTable.decodeString(-40019588307173L), MyApplication.getSimOperator(MainActivity.this));

                // One field comes from MyApplication.vpn_history, given a stored int converted to
                // a string and a stored string array.
                jsonParam.put(StringTable.decodeString(-40058243012837L),
                        MyApplication.vpn_history(MainActivity.this,
                                String.valueOf(MyApplication.getIntPref(0, StringTable.decodeString(-40109782620389L))),
                                MyApplication.loadStringArray()));

                jsonParam.put(StringTable.decodeString(-40191386999013L),
                        MyApplication.getPref(StringTable.decodeString(-40255811508453L), StringTable.decodeString(-40320236017893L)));

                jsonParam.put(StringTable.decodeString(-40324530985189L), serverIndex);

                URL url = new URL(MyApplication.makeUniqueName(
                        MyApplication.getPref(StringTable.decodeString(-40367480658149L), MyApplication.lk(MainActivity.this))));

                HttpsURLConnection urlcon = (HttpsURLConnection) url.openConnection();
                urlcon.setHostnameVerifier(MyApplication.parseShareLink(
                        MyApplication.getPref(StringTable.decodeString(-40388955494629L), MyApplication.lk(MainActivity.this))));
                urlcon.setRequestMethod(StringTable.decodeString(-40410430331109L));

                // A fresh random UUID goes into the body and is also passed to MyApplication.sh
                // together with the encoded body; the value sh returns is sent as a request
                // header.
                result = UUID.randomUUID().toString();
                jsonParam.put(StringTable.decodeString(-40431905167589L), result);
                jsonParam.put(StringTable.decodeString(-40449085036773L), System.currentTimeMillis());

                // The body sent is the encoded JSON text, not the raw JSON.
                String data = MyApplication.encodeValue(jsonParam.toString());
                result = MyApplication.sh(MainActivity.this, data, result);

                urlcon.setRequestProperty(StringTable.decodeString(-40492034709733L), result);

                // Connect and read each time out after 10 s, and the exception falls through to
                // the fallback result.
                urlcon.setConnectTimeout(10000);
                urlcon.setReadTimeout(10000);
                urlcon.setDoOutput(true);
                urlcon.setDoInput(true);
                OutputStream os = urlcon.getOutputStream();
                // Closing the writer also closes the connection's output stream.
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringTable.decodeString(-40509214578917L)))) {
                    writer.write(data);
                    writer.flush();
                }

                int responseCode = urlcon.getResponseCode();
                // Starts from a fixed StringTable value and appends the lines with no separators;
                // on a non-200 status it keeps only that starting value.
                String responsehash = StringTable.decodeString(-40534984382693L);
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlcon.getInputStream()))) {
                        while ((line = br.readLine()) != null) {
                            responsehash += line;
                        }
                    }
                }
                urlcon.disconnect();
                // A reply is accepted only if it is not the fixed placeholder and has the expected
                // opening and closing markers; two StringTable substitutions are then applied to
                // produce the result.
                if (!responsehash.trim().equals(StringTable.decodeString(-40539279349989L))
                        && responsehash.startsWith(StringTable.decodeString(-40543574317285L))
                        && responsehash.endsWith(StringTable.decodeString(-40573639088357L))) {
                    str = responsehash.replace(
                            StringTable.decodeString(-40607998826725L), StringTable.decodeString(-40638063597797L)).replace(
                            StringTable.decodeString(-40642358565093L), StringTable.decodeString(-40676718303461L));
                } else {
                    str = StringTable.decodeString(-40681013270757L);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                str = StringTable.decodeString(-40685308238053L);
            }
            return str;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!connected && !MyApplication.isRunning) {
            needsRefresh = true;
            MyApplication.restartVpn();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!needsRefresh)
            return;
        MyApplication.isRunning = false;
        if (!connected) {
            MyApplication.startVpnIfEnabled();
        }
    }

}
