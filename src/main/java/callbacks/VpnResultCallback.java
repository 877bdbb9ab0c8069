/*
 * Handles the return from the system VPN permission screen: any result other than RESULT_OK ends
 * here and changes nothing. On approval it sets connectState to 1, refreshes the connect button,
 * then shows the interstitial with code 0, after which AdUtils loads the server list.
 */
package callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixdelin.vpn4.activity.MainActivity;
import com.ixdelin.vpn4.util.AdUtils;

/** The result of the VPN permission screen: when granted, the connect click goes on. */
public final class VpnResultCallback implements ActivityResultCallback<ActivityResult> {
    private final MainActivity activity;

    public VpnResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK)
            return;
        activity.connectState = 1;
        activity.updateConnectButton(false);
        AdUtils.showInterAd(activity, 0);
    }
}
