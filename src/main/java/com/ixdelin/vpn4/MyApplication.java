/*
 * Static helper hub shared across the app: it keeps app-wide references (context, preferences,
 * activities, parsed config) and loads a native library in its static initializer, which backs its
 * native string functions. Every preference value is stored as Base64 text with its letter case
 * flipped, so each put and get pair passes through encodeValue and decodeValue on the same prefs
 * object, which AngApplication.onCreate assigns. loadConfig parses one JSON object from those
 * preferences, caches it in configJson, and supplies the settings read by the policy dialog and
 * the VPN start and restart helpers. The remaining helpers build intents, hash the signing
 * certificate, import server configs and parse share links.
 */
package com.ixdelin.vpn4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.ixdelin.vpn4.activity.MainActivity;
import com.ixdelin.vpn4.activity.SplashActivity;
import com.ixdelin.vpn4.dto.EConfigType;
import com.ixdelin.vpn4.dto.ServerConfig;
import com.ixdelin.vpn4.dto.V2rayConfig;
import com.ixdelin.vpn4.service.VpnService;
import com.ixdelin.vpn4.util.AngConfigManager;

import androidx.appcompat.app.AppCompatActivity;

import app.codec.StringTable;

import crypto.CryptoHelper;

import link.ShareLink;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class MyApplication {
    public static MainActivity mainActivity;
    public static SplashActivity splashActivity;
    /**
     * appContext and prefs are assigned by AngApplication.onCreate. Every preference helper
     * dereferences prefs, so a call made before then throws a NullPointerException.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    static {
        // Runs once, on the class's first use, so that the native methods declared below can be
        // linked before any of them is called.
        StringTable.decodeString(-58294674151653L);
        System.loadLibrary(StringTable.decodeString(-58341918791909L));
    }

    public static boolean isRunning = false;

    public static CryptoHelper cryptoHelper = null;

    /**
     * Cache filled by loadConfig and null until its first successful parse.
     */
    public static JSONObject configJson;
    public static String appKey = StringTable.decodeString(-58277494282469L);

    /**
     * The language index stored in preferences selects an entry here, so it must stay within this
     * one-element array.
     */
    public static String[] languages = { StringTable.decodeString(-58329033890021L) };

    /**
     * Held statically so that the positive button's listener can dismiss the dialog it belongs to.
     */
    public static AlertDialog policyDialog;

    /**
     * Reads the stored language index (default 0) and changes the given activity's resource
     * configuration in place, so strings it loads afterwards use that locale.
     */
    public static void applyLocale(Activity a) {
        String language = languages[getIntPref(0, StringTable.decodeString(-57534464940261L))];
        Configuration config = new Configuration(a.getResources().getConfiguration());
        Locale locale = new Locale(language);
        config.locale = locale;
        a.getResources().updateConfiguration(config, a.getResources().getDisplayMetrics());
    }

    /**
     * Builds an intent from a JSON description. When one field equals a fixed value, the intent
     * opens SplashActivity. Otherwise it uses a fixed action and a data URI taken from the object,
     * and it may be bound to a package from the object. With the boolean flag set, it is bound
     * only when getApplicationInfo finds the named package and reports it enabled; with the flag
     * clear, it is bound without that check. A JSON error is printed, and the intent built so far,
     * or null, is returned.
     */
    public static Intent createIntent(JSONObject ref) {
        Intent r = null;
        try {
            if (ref.getString(StringTable.decodeString(-56971824224485L)).trim().equals(StringTable.decodeString(-56993299060965L))) {
                r = new Intent(appContext, SplashActivity.class);
                r.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                r = new Intent(StringTable.decodeString(-56997594028261L));
                r.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                r.setData(Uri.parse(ref.getString(StringTable.decodeString(-57113558145253L))));
                if (!ref.getString(StringTable.decodeString(-57135032981733L)).trim().equals(StringTable.decodeString(-57169392720101L))) {
                    if (ref.getBoolean(StringTable.decodeString(-57173687687397L))) {
                        String em = ref.getString(StringTable.decodeString(-57276766902501L));
                        boolean enabled = false;
                        try {
                            ApplicationInfo ai = appContext.getPackageManager().getApplicationInfo(em, 0);
                            enabled = ai.enabled;
                        } catch (PackageManager.NameNotFoundException e) {
                            // Package not installed; the intent is left unbound
                        }
                        if (enabled)
                            r.setPackage(ref.getString(StringTable.decodeString(-57311126640869L)));
                    } else {
                        r.setPackage(ref.getString(StringTable.decodeString(-57345486379237L)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Implemented in the loaded native library. convert_int supplies the cipher parameters for
     * get_data and the default JSON for loadStringArray.
     */
    public static native String convert_int(int value);

    public static native String vpn_history(Context context, String command, String[] arrString);

    public static native String sh(Context context, String key, String value);

    /**
     * Unlike applyLocale, this resolves the resource through a separate configuration context
     * built for the chosen locale, leaving appContext's own configuration unchanged. A language
     * equal to the fixed value skips that step and uses appContext directly.
     */
    public static String getLocalizedString(int resId) {
        String language = languages[getIntPref(0, StringTable.decodeString(-57555939776741L))];
        if (!language.equals(StringTable.decodeString(-57577414613221L))) {
            Configuration config = new Configuration(appContext.getResources().getConfiguration());
            Locale locale = new Locale(language);
            config.locale = locale;
            Context localizedContext = appContext.createConfigurationContext(config);
            return localizedContext.getResources().getString(resId);
        }
        return appContext.getString(resId);
    }

    public static File new_file(String x) {
        return new File(x);
    }

    /**
     * Parses a stored JSON array, with a default supplied by convert_int(942), into a String
     * array. A JSONException returns null, and an empty array returns a zero-length result.
     */
    public static String[] loadStringArray() {
        String[] r = null;
        try {
            JSONArray string_data = new JSONArray(getPref(StringTable.decodeString(-57826522716389L), convert_int(942)));
            r = new String[string_data.length()];
            for (int i = 0; i < string_data.length(); ++i)
                r[i] = string_data.getString(i);
        } catch (JSONException exn) {
            exn.printStackTrace();
        }
        return r;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the positive button, which first
     * stores false under a fixed key.
     */
    public static void showPolicyDialog(final Activity a) {
        policyDialog = new AlertDialog.Builder(a)
                .setTitle(StringTable.decodeString(-57581709580517L))
                .setPositiveButton(StringTable.decodeString(-57654724024549L),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                putBooleanPref(StringTable.decodeString(-55296786979045L), false);
                                policyDialog.dismiss();
                            }
                        }
                )
                .create();

        LayoutInflater inflater = a.getLayoutInflater();
        policyDialog.setView(inflater.inflate(R.layout.custom_dialog, null));

        policyDialog.setCancelable(false);
        // show() must come before getButton and findViewById, because AlertDialog creates its
        // button and content views only when it is shown.
        policyDialog.show();

        Button b = policyDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setTextColor(Color.BLACK);

        b = policyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(Color.BLACK);

        TextView dm = policyDialog.findViewById(R.id.dialog_message);

        try {
            // The message is the localized policy text followed by a value from the config. The
            // movement method set below makes links in it respond to taps.
            dm.setText(
                    getLocalizedString(R.string.msg_policy) +
                            loadConfig().getString(StringTable.decodeString(-57732033435877L))
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dm.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Starts the service only when both config flags equal 1 and VpnService is not already active.
     * A missing or non-numeric flag throws a JSONException, which is printed, and nothing starts.
     */
    public static void startVpnIfEnabled() {
        try {
            if (loadConfig().getInt(StringTable.decodeString(-58127170427109L)) == 1) {
                if (loadConfig().getInt(StringTable.decodeString(-58152940230885L)) == 1 && (!VpnService.isActivated()))
                    appContext.startService(new Intent(appContext, VpnService.class).setAction(StringTable.decodeString(-58195889903845L)));
            }
        } catch (JSONException exn) {
            exn.printStackTrace();
        }
    }

    /**
     * Acts only while the service is active: it first delivers a fixed action to the running
     * service and then stops it.
     */
    public static void restartVpn() {
        try {
            if (loadConfig().getInt(StringTable.decodeString(-57981141539045L)) == 1) {
                if (loadConfig().getInt(StringTable.decodeString(-58006911342821L)) == 1 && (VpnService.isActivated())) {
                    appContext.startService(new Intent(appContext, VpnService.class).setAction(StringTable.decodeString(-58049861015781L)));
                    appContext.stopService(new Intent(appContext, VpnService.class));
                }
            }
        } catch (JSONException exn) {
            exn.printStackTrace();
        }
    }

    /**
     * A null or empty array returns the fixed default. Otherwise the index works out to nextInt(n)
     * + 1 - 1, which is 0..n-1. For example, n = 3 gives nextInt(3) in 0..2, so every element can
     * be chosen.
     */
    public static String pickRandomString(JSONArray json_array) {
        String r = StringTable.decodeString(-55425635997925L);
        if (json_array != null && json_array.length() != 0)
            try {
                int low = 1;
                int high = json_array.length();
                Random random = new Random();
                r = json_array.getString(random.nextInt((high - low) + 1) + low - 1);
            } catch (Exception reason) {
                reason.printStackTrace();
            }
        return r;
    }

    /**
     * Each put helper encodes the value and commits synchronously, so the write is on disk before
     * the call returns. putIntPref takes its value before its key, unlike the other two.
     */
    public static void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeValue(String.valueOf(value)));
        editor.commit();
    }

    public static void putIntPref(int value, String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeValue(String.valueOf(value)));
        editor.commit();
    }

    public static void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, encodeValue(value));
        editor.commit();
    }

    /**
     * Each getter encodes its default before passing it to getString, so an absent key decodes
     * back to that default. getIntPref throws NumberFormatException if the stored text is not an
     * integer.
     */
    public static boolean getBooleanPref(String key, boolean default_val) {
        return Boolean.parseBoolean(decodeValue(prefs.getString(key, encodeValue(String.valueOf(default_val)))));
    }

    public static int getIntPref(int default_val, String key) {
        return Integer.parseInt(decodeValue(prefs.getString(key, encodeValue(String.valueOf(default_val)))));
    }

    public static String getPref(String key, String default_val) {
        return decodeValue(prefs.getString(key, encodeValue(default_val)));
    }

    /**
     * Picks one of two separators depending on whether the fixed substring is present, then
     * appends a random UUID, so every call yields a different name.
     */
    public static String makeUniqueName(String s) {
        String prefix = (!s.contains(StringTable.decodeString(-55464290703589L)))?(s + StringTable.decodeString(-55472880638181L)):
                (s + StringTable.decodeString(-55511535343845L));
        return prefix + UUID.randomUUID().toString();
    }

    /**
     * The config is parsed at most once and reused. If it is still null after parsing, the app
     * relaunches SplashActivity in a cleared task and exits the process, so callers never receive
     * null.
     */
    public static JSONObject loadConfig() {
        if (configJson == null) {
            try {
                configJson = new JSONObject(getPref(StringTable.decodeString(-57938191866085L), StringTable.decodeString(-57976846571749L)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (configJson == null) {
            Intent i = new Intent(appContext, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(i);
            Runtime.getRuntime().exit(0);
        }
        return configJson;
    }

    /**
     * The value is Base64-encoded and then has its letter case flipped. For example, "true"
     * encodes to "dHJ1ZQ==" (Base64.DEFAULT adds a trailing line break), which is stored as
     * "DhjZzq==". An encoding failure returns a fixed default.
     */
    public static String encodeValue(String decrypted) {
        String r = StringTable.decodeString(-55606024624357L);
        try {
            r = Base64.encodeToString(decrypted.getBytes(StringTable.decodeString(-55580254820581L)), Base64.DEFAULT);
            r = swapCase(r);
        } catch (UnsupportedEncodingException exn) {
            exn.printStackTrace();
        }
        return r;
    }

    /**
     * Reverses encodeValue. swapCase undoes itself, and digits and "+/=" are untouched. Input that
     * is not valid Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
     * here.
     */
    public static String decodeValue(String encrypted) {
        byte[] input = Base64.decode(swapCase(encrypted), Base64.DEFAULT);
        try {
            return new String(input, StringTable.decodeString(-55550190049509L));
        } catch (UnsupportedEncodingException exn) {
            exn.printStackTrace();
        }
        return StringTable.decodeString(-55575959853285L);
    }

    /**
     * The key, its algorithm name, the IV and the cipher transformation all come from convert_int,
     * and the IV is Base64-decoded first. Any failure returns a fixed default instead of
     * ciphertext.
     */
    public static String get_data(String data) {
        String r = StringTable.decodeString(-57890947225829L);
        try {
            SecretKeySpec keynew = new SecretKeySpec(convert_int(564).getBytes(), convert_int(994));
            IvParameterSpec iv = new IvParameterSpec(Base64.decode(convert_int(872), Base64.DEFAULT));
            Cipher cipher = Cipher.getInstance(convert_int(822));
            cipher.init(Cipher.ENCRYPT_MODE, keynew, iv);
            byte[] raw = cipher.doFinal(data.getBytes());
            r = Base64.encodeToString(raw, Base64.DEFAULT);
        } catch (Exception exn) {
            exn.printStackTrace();
        }
        return r;
    }

    /**
     * Swaps upper and lower case letters and copies every other character unchanged, so applying
     * it twice returns the input. For example, "aB1" becomes "Ab1".
     */
    public static String swapCase(String s) {
        int sz = s.length();
        StringBuilder buffer = new StringBuilder(sz);
        char ch;
        for (int i = 0; i < sz; i++) {
            ch = s.charAt(i);
            if (Character.isUpperCase(ch))
                ch = Character.toLowerCase(ch);
            else
            if (Character.isLowerCase(ch))
                ch = Character.toUpperCase(ch);
            buffer.append(ch);
        }
        return buffer.toString();
    }

    /**
     * On API 24 and above, this uses the first entry of the user's locale list rather than the JVM
     * default locale.
     */
    public static Locale getDeviceLocale() {
        Locale result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            result = LocaleList.getDefault().get(0);
        else
            result = Locale.getDefault();
        return result;
    }

    /**
     * Any exception, including a failed cast or a null service, returns the fixed fallback
     * instead.
     */
    public static String getSimOperator(ContextWrapper contextWrapper) {
        try {
            TelephonyManager telephonics = (TelephonyManager) (contextWrapper.getSystemService(StringTable.decodeString(-57388436052197L)));
            return telephonics.getSimOperatorName();
        } catch (Exception exn) {
            return StringTable.decodeString(-57414205855973L);
        }
    }

    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * API 30 and above reads the installer from getInstallSourceInfo, and older releases use
     * getInstallerPackageName. A null result or any exception yields the fixed fallback.
     */
    public static String getInstallerPackage() {
        String r = StringTable.decodeString(-57882357291237L);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                r = appContext.getPackageManager().getInstallSourceInfo(appContext.getPackageName()).getInstallingPackageName();
            else
                r = appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
        } catch (Exception ignored) {
        }
        return (r == null)?StringTable.decodeString(-57886652258533L):r;
    }

    public static native String c(Context context);

    public static native String c2(Context context);

    public static native String lk(Context context);

    public static native String lk2(Context context);

    /**
     * Hashes only the first signature and returns it in upper case. Any exception, such as a
     * missing package or an empty signature array, returns the fixed fallback.
     */
    public static String getSignatureHash() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return hashSignature(signatures[0]).toUpperCase();
        } catch (Exception reason) {
        }
        return StringTable.decodeString(-56967529257189L);
    }

    /**
     * Each digest byte is masked with 0xFF before conversion so that negative bytes are not
     * sign-extended. For example, byte -1 becomes "ff" rather than "ffffffff". One-digit results
     * get a fixed prefix first. If the digest algorithm is unavailable, an empty string is
     * returned.
     */
    public static String hashSignature(Signature sig) {
        final byte[] rawCert = sig.toByteArray();
        final StringBuffer hexString = new StringBuffer();

        try {
            MessageDigest md = MessageDigest.getInstance(StringTable.decodeString(-55434225932517L));
            md.reset();
            md.update(rawCert);
            final byte[] digest = md.digest();

            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() == 1) {
                    hexString.append(StringTable.decodeString(-55455700768997L));
                    hexString.append(hex);
                } else {
                    hexString.append(hex);
                }
            }
        } catch (NoSuchAlgorithmException reason) {
        }
        final String certHash = hexString.toString();
        return certHash;
    }

    /**
     * Same computation as getSignatureHash; the two differ only in the fallback string.
     */
    public static String getCertificateHash() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return hashSignature(signatures[0]).toUpperCase();
        } catch (Exception reason) {
        }
        return StringTable.decodeString(-55429930965221L);
    }

    /**
     * Text starting with the fixed prefix is deserialised by Gson straight into a V2rayConfig and
     * wrapped as a CUSTOM ServerConfig, stamped with the current time in milliseconds. All other
     * text goes to AngConfigManager.
     */
    public static ServerConfig importConfig(String config) {
        if (config.trim().startsWith(StringTable.decodeString(-58264609380581L)))
            return new ServerConfig(3, EConfigType.CUSTOM, StringTable.decodeString(-58273199315173L), System.currentTimeMillis(), String.valueOf(System.currentTimeMillis()), null, new Gson().fromJson(config, V2rayConfig.class));
        return AngConfigManager.INSTANCE.importConfig(config);
    }

    /**
     * If the text contains the package name, this returns the trimmed text after the last
     * occurrence of a separator, or a fixed string when that separator is absent. Text without the
     * package name returns a different fixed string.
     */
    public static String edit(String language) {
        int idx = language.indexOf(appContext.getPackageName());
        if (idx >= 0) {
            int idx2 = language.lastIndexOf(StringTable.decodeString(-57766393174245L));
            if (idx2 >= 0)
                return language.substring(language.lastIndexOf(StringTable.decodeString(-57774983108837L)) + 1).trim();
            return StringTable.decodeString(-57783573043429L);
        }
        return StringTable.decodeString(-57805047879909L);
    }

    public static void openUrl(AppCompatActivity activity, String URL) {
        try {
            // Failures such as no activity being able to handle the URI are printed rather than
            // thrown.
            Intent browserIntent = new Intent(StringTable.decodeString(-57418500823269L), Uri.parse(URL));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browserIntent);
        } catch (Exception reason) {
            reason.printStackTrace();
        }
    }

    public static ShareLink parseShareLink(String receivedLink) {
        // String.replace substitutes every literal occurrence, not only the first, before the link
        // is handed to ShareLink.
        String a = receivedLink.replace(StringTable.decodeString(-57895242193125L), StringTable.decodeString(-57933896898789L));
        return new ShareLink(a);
    }
}
