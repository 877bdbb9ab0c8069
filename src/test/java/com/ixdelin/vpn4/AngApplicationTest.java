/*
 * Robolectric test that the application's start-up has run. In the default shared preferences file
 * (package name plus _preferences), firstRunKey holds -1 rather than the default 0, and
 * MyApplication's static appContext and prefs are set.
 */
package com.ixdelin.vpn4;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AngApplicationTest {
    @Test
    public void startMarksFirstRunAndSetsAppState() {
        AngApplication app = (AngApplication) RuntimeEnvironment.getApplication();
        assertEquals(-1, app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getInt(app.firstRunKey, 0));
        assertSame(app, MyApplication.appContext);
        assertNotNull(MyApplication.prefs);
    }
}
