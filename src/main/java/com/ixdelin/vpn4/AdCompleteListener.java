package com.ixdelin.vpn4;

import com.ixdelin.vpn4.util.AdUtils;

/**
 * Completion callback passed from AngApplication.onStart. Nothing further happens when the ad finishes.
 */
public final class AdCompleteListener implements AdUtils.OnShowAdCompleteListener {
    @Override
    public void onShowAdComplete() {

    }
}
