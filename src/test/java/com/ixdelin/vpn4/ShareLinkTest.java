/*
 * Checks that MyApplication.parseShareLink returns a ShareLink that accepts the host of the URL it
 * was given and refuses any other. The session argument can be null because ShareLink.verify never
 * reads it.
 */
package com.ixdelin.vpn4;

import link.ShareLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
    @Test
    public void reportLinkAcceptsOnlyItsOwnHost() {
        ShareLink verifier = MyApplication.parseShareLink("https://report.example.com/api/v1");
        assertTrue(verifier.verify("report.example.com", null));
        assertFalse(verifier.verify("other.example.net", null));
    }
}
