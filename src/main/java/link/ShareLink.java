/*
 * A hostname verifier pinned to the host parsed from a link. The comparison ignores case, and a
 * link without a host makes verify always return false.
 */
package link;

import android.net.Uri;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts only the host of the link it was made from. */
public class ShareLink implements HostnameVerifier {
    private final String host;

    public ShareLink(String link) {
        host = Uri.parse(link).getHost();
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return host != null && host.equalsIgnoreCase(hostname);
    }
}
