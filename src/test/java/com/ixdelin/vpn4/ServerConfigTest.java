/*
 * Robolectric tests of a server's path from share link to core config. MyApplication.importConfig
 * parses vmess, vless, trojan and shadowsocks links into a proxy outbound and rejects junk with
 * null. V2rayConfigUtil wraps the outbound into JSON, and SpeedtestUtil.realPing times a TCP
 * connect to the address that JSON names.
 */
package com.ixdelin.vpn4;

import android.util.Base64;

import com.ixdelin.vpn4.dto.V2rayConfig;
import com.ixdelin.vpn4.util.SpeedtestUtil;
import com.ixdelin.vpn4.util.V2rayConfigUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A server from its share link to the core's config and its ping. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private static final String USER = "b831381d-6324-4d53-ad4f-8cda48b30811";

    /**
     * Reaches straight into the import result, so it only suits links that parse; junk is checked
     * on importConfig itself.
     */
    private static V2rayConfig.OutboundBean outbound(String link) {
        return MyApplication.importConfig(link).getProxyOutbound();
    }

    @Test
    public void vmessAndVlessLinksGiveTheirServer() throws Exception {
        // A vmess link carries a JSON object. add is the address; port is a string that comes out
        // as the int 443; id is the user; net is the transport; tls is the security; and ps is the
        // name.
        String vmess = new JSONObject().put("add", "vm.example.com").put("port", "443").put("id", USER)
                .put("net", "ws").put("tls", "tls").put("ps", "vm").toString();
        // NO_WRAP keeps the Base64 on one line, so no line break lands inside the link.
        V2rayConfig.OutboundBean server = outbound("vmess://" + Base64.encodeToString(vmess.getBytes(), Base64.NO_WRAP));
        assertEquals("vmess", server.protocol);
        assertEquals("vm.example.com", server.getServerAddress());
        assertEquals(443, server.getServerPort());
        assertEquals(USER, server.settings.vnext.get(0).users.get(0).id);
        assertEquals("ws", server.streamSettings.network);

        // A vless link keeps the user before the @ and its options in the query; the sni parameter
        // ends up as tlsSettings.serverName.
        server = outbound("vless://" + USER + "@vl.example.com:8443?security=tls&sni=cdn.example.com#vl");
        assertEquals("vless", server.protocol);
        assertEquals("vl.example.com", server.getServerAddress());
        assertEquals(8443, server.getServerPort());
        assertEquals(USER, server.settings.vnext.get(0).users.get(0).id);
        assertEquals("cdn.example.com", server.streamSettings.tlsSettings.serverName);
    }

    @Test
    public void trojanAndShadowsocksLinksGiveTheirServer() {
        V2rayConfig.OutboundBean server = outbound("trojan://secret@tr.example.com:443#tr");
        assertEquals("trojan", server.protocol);
        assertEquals("tr.example.com", server.getServerAddress());
        assertEquals("secret", server.settings.servers.get(0).password);

        // The ss user part is Base64 of method:password, split at the first colon, so
        // aes-256-gcm:pass:word gives method aes-256-gcm and password pass:word.
        String account = Base64.encodeToString("aes-256-gcm:pass:word".getBytes(), Base64.NO_WRAP);
        server = outbound("ss://" + account + "@ss.example.com:8388#ss");
        assertEquals("shadowsocks", server.protocol);
        assertEquals("ss.example.com", server.getServerAddress());
        assertEquals(8388, server.getServerPort());
        assertEquals("aes-256-gcm", server.settings.servers.get(0).method);
        assertEquals("pass:word", server.settings.servers.get(0).password);
    }

    @Test
    public void junkIsNoServer() {
        // Three ways to fail: no scheme at all, a vmess body that does not decode, and a vless
        // link with no user before the host.
        assertNull(MyApplication.importConfig("not a link"));
        assertNull(MyApplication.importConfig("vmess://@@@"));
        assertNull(MyApplication.importConfig("vless://vl.example.com"));
    }

    @Test
    public void configCarriesTheOutboundAsProxy() throws Exception {
        V2rayConfigUtil.Result result = V2rayConfigUtil.INSTANCE.getV2rayNonCustomConfig(
                RuntimeEnvironment.getApplication(), outbound("vless://" + USER + "@vl.example.com:8443"));
        assertTrue(result.getStatus());
        // The proxy is read from outbounds[0], which relies on the order that
        // getV2rayNonCustomConfig sets.
        JSONObject proxy = new JSONObject(result.getContent()).getJSONArray("outbounds").getJSONObject(0);
        assertEquals("proxy", proxy.getString("tag"));
        assertEquals("vless", proxy.getString("protocol"));
        assertEquals("vl.example.com", proxy.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0).getString("address"));

        assertFalse(V2rayConfigUtil.INSTANCE.getV2rayNonCustomConfig(RuntimeEnvironment.getApplication(), null).getStatus());
    }

    @Test
    public void pingMeasuresATcpConnectToTheServer() throws Exception {
        // Port 0 lets the system pick a free port; while the socket listens, the connect succeeds
        // and the ping is a time of 0 or more.
        try (ServerSocket open = new ServerSocket(0)) {
            assertTrue(SpeedtestUtil.INSTANCE.realPing(configFor(open.getLocalPort())) >= 0);
        }
        int closedPort;
        // The socket is closed as soon as its port is known, so nothing listens there and the ping
        // reports -1.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        assertEquals(-1, SpeedtestUtil.INSTANCE.realPing(configFor(closedPort)));
    }

    /**
     * realPing takes the whole config JSON rather than an address, so each probe builds one for a
     * vless server on localhost.
     */
    private static String configFor(int port) {
        return V2rayConfigUtil.INSTANCE.getV2rayNonCustomConfig(RuntimeEnvironment.getApplication(),
                outbound("vless://" + USER + "@localhost:" + port)).getContent();
    }
}
