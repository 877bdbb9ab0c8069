package callbacks;

import android.app.Activity;

import androidx.activity.result.a_2;
import androidx.activity.result.b_2;

import com.ixdelin.vpn4.activity.MainActivity;
import com.ixdelin.vpn4.util.AdUtils;

/** The result of the VPN permission screen: when granted, the connect click goes on. */
public final class VpnResultCallback implements b_2 {
    private final MainActivity activity;

    public VpnResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 result) {
        if (result.a != Activity.RESULT_OK)
            return;
        activity.connectState = 1;
        activity.updateConnectButton(false);
        AdUtils.showInterAd(activity, 0);
    }
}
