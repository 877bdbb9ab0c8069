/*
 * Robolectric test that the splash screen registers itself as MyApplication.splashActivity, and
 * that it stays up and shows the failure text when its fetch does not succeed.
 */
package com.ixdelin.vpn4;

import android.os.Looper;
import android.widget.TextView;

import com.ixdelin.vpn4.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void launcherStaysAndSaysSoWhenTheFetchFails() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertSame(splash, MyApplication.splashActivity);
        TextView status = splash.findViewById(R.id.splash_status);
        String failed = splash.getString(R.string.splash_failed);
        // Polls up to 50 times, sleeping 100 ms and running the main looper each time (about 5 s),
        // until the status shows the failure string.
        for (int i = 0; i < 50 && !failed.equals(status.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, status.getText().toString());
        // Staying means the activity is not finishing and has started no other activity.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
