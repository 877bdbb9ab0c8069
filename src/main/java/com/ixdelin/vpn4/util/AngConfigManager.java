/*
 * Turns one share link into a ServerConfig with a single outbound. The prefix selects the kind,
 * then a kind-specific parser fills a vnext list for vmess and vless or a servers list for trojan
 * and shadowsocks, and streamSettings adds transport and TLS. Every parse error is caught in
 * importConfig and becomes null, as does text with no known prefix. Each result carries config
 * version 3, an empty subscription id and the current time.
 */
package com.ixdelin.vpn4.util;

import android.net.Uri;
import android.util.Base64;

import com.ixdelin.vpn4.dto.EConfigType;
import com.ixdelin.vpn4.dto.ServerConfig;
import com.ixdelin.vpn4.dto.V2rayConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Imports servers from share links: vmess, vless, trojan and ss. */
public final class AngConfigManager {
    public static final AngConfigManager INSTANCE = new AngConfigManager();

    private AngConfigManager() {
    }

    /** The server of a share link, or null when the text is no link of a known kind. */
    public ServerConfig importConfig(String link) {
        try {
            // Whitespace is trimmed first, so a pasted link with a trailing newline still matches;
            // prefix matching is case-sensitive.
            String text = link.trim();
            if (text.startsWith(EConfigType.VMESS.scheme))
                return importVmess(text.substring(EConfigType.VMESS.scheme.length()));
            if (text.startsWith(EConfigType.VLESS.scheme))
                return importUri(EConfigType.VLESS, Uri.parse(text));
            if (text.startsWith(EConfigType.TROJAN.scheme))
                return importUri(EConfigType.TROJAN, Uri.parse(text));
            if (text.startsWith(EConfigType.SHADOWSOCKS.scheme))
                return importShadowsocks(text.substring(EConfigType.SHADOWSOCKS.scheme.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** vmess://base64 of a JSON object with add, port, id, aid, scy, net, host, path, tls, sni, ps. */
    private ServerConfig importVmess(String encoded) throws Exception {
        // A missing id, add or port throws JSONException, which importConfig catches; aid defaults
        // to 0 and scy to auto.
        JSONObject json = new JSONObject(decodeBase64(encoded));
        V2rayConfig.UsersBean user = new V2rayConfig.UsersBean();
        user.id = json.getString("id");
        user.alterId = json.optInt("aid", 0);
        user.security = json.optString("scy", "auto");
        V2rayConfig.OutboundBean outbound = vnextOutbound(EConfigType.VMESS, json.getString("add"), json.getInt("port"), user);
        String host = json.optString("host");
        outbound.streamSettings = streamSettings(json.optString("net"), json.optString("tls"),
                json.optString("sni", host), json.optString("path"), host);
        return server(EConfigType.VMESS, json.optString("ps"), outbound);
    }

    /** vless://id@host:port?params#remarks and trojan://password@host:port?params#remarks. */
    private ServerConfig importUri(EConfigType type, Uri uri) {
        String address = uri.getHost();
        // Links without a host, an explicit port or a user part give null; getPort returns -1 when
        // no port is written.
        if (address == null || uri.getPort() <= 0 || uri.getUserInfo() == null)
            return null;
        V2rayConfig.OutboundBean outbound;
        String security;
        if (type == EConfigType.VLESS) {
            V2rayConfig.UsersBean user = new V2rayConfig.UsersBean();
            user.id = uri.getUserInfo();
            // VLESS defaults to encryption none and an empty security, which means no TLS unless
            // the link asks for it.
            user.encryption = param(uri, "encryption", "none");
            user.flow = uri.getQueryParameter("flow");
            outbound = vnextOutbound(type, address, uri.getPort(), user);
            security = param(uri, "security", "");
        } else {
            V2rayConfig.ServersBean server = new V2rayConfig.ServersBean();
            server.address = address;
            server.port = uri.getPort();
            server.password = uri.getUserInfo();
            server.flow = uri.getQueryParameter("flow");
            outbound = serversOutbound(type, server);
            // Trojan defaults to tls when the link names no security.
            security = param(uri, "security", "tls");
        }
        String host = param(uri, "host", "");
        outbound.streamSettings = streamSettings(param(uri, "type", ""), security,
                param(uri, "sni", host), param(uri, "path", ""), host);
        // getFragment returns the percent-decoded remarks, and server turns a missing fragment
        // into an empty string.
        return server(type, uri.getFragment(), outbound);
    }

    /** ss://base64(method:password)@host:port#remarks, or ss://base64(method:password@host:port)#remarks. */
    private ServerConfig importShadowsocks(String rest) {
        String remarks = "";
        // Remarks after # are decoded and cut off first, so an @ or : inside them cannot disturb
        // the splits below.
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            remarks = Uri.decode(rest.substring(hash + 1));
            rest = rest.substring(0, hash);
        }
        int at = rest.lastIndexOf('@');
        String account;
        String hostPort;
        // An @ in the raw text means only the account is base64; otherwise the whole rest is
        // base64 and the @ is searched in the decoded text.
        if (at >= 0) {
            // Percent-decoding comes first because the account may carry encoded padding, such as
            // = written as %3D.
            account = decodeBase64(Uri.decode(rest.substring(0, at)));
            hostPort = rest.substring(at + 1);
        } else {
            String decoded = decodeBase64(rest);
            at = decoded.lastIndexOf('@');
            // A decoded text without @ gives -1 here and substring throws, which importConfig
            // catches.
            account = decoded.substring(0, at);
            hostPort = decoded.substring(at + 1);
        }
        int colon = hostPort.lastIndexOf(':');
        int slash = hostPort.indexOf('/');
        V2rayConfig.ServersBean server = new V2rayConfig.ServersBean();
        server.address = hostPort.substring(0, colon);
        server.port = Integer.parseInt(hostPort.substring(colon + 1, slash > colon ? slash : hostPort.length()));
        server.method = account.substring(0, account.indexOf(':'));
        // The password is everything after the first colon, so aes-256-gcm:pa:ss gives method
        // aes-256-gcm and password pa:ss; an account without a colon throws.
        server.password = account.substring(account.indexOf(':') + 1);
        return server(EConfigType.SHADOWSOCKS, remarks, serversOutbound(EConfigType.SHADOWSOCKS, server));
    }

    private static ServerConfig server(EConfigType type, String remarks, V2rayConfig.OutboundBean outbound) {
        return new ServerConfig(3, type, "", System.currentTimeMillis(), remarks == null ? "" : remarks, outbound, null);
    }

    private static V2rayConfig.OutboundBean outbound(EConfigType type) {
        V2rayConfig.OutboundBean outbound = new V2rayConfig.OutboundBean();
        outbound.protocol = type.protocol;
        outbound.settings = new V2rayConfig.OutSettingsBean();
        return outbound;
    }

    private static V2rayConfig.OutboundBean vnextOutbound(EConfigType type, String address, int port, V2rayConfig.UsersBean user) {
        V2rayConfig.VnextBean vnext = new V2rayConfig.VnextBean();
        vnext.address = address;
        vnext.port = port;
        // singletonList gives fixed one-element lists, so no users or entries can be added to them
        // later.
        vnext.users = Collections.singletonList(user);
        V2rayConfig.OutboundBean outbound = outbound(type);
        outbound.settings.vnext = Collections.singletonList(vnext);
        return outbound;
    }

    private static V2rayConfig.OutboundBean serversOutbound(EConfigType type, V2rayConfig.ServersBean server) {
        V2rayConfig.OutboundBean outbound = outbound(type);
        outbound.settings.servers = Collections.singletonList(server);
        return outbound;
    }

    private static V2rayConfig.StreamSettingsBean streamSettings(String network, String security, String sni, String path, String host) {
        V2rayConfig.StreamSettingsBean stream = new V2rayConfig.StreamSettingsBean();
        // An empty network means tcp, security that is empty or none leaves TLS unset, and only ws
        // gets wsSettings.
        stream.network = network.isEmpty() ? "tcp" : network;
        if (!security.isEmpty() && !security.equals("none")) {
            stream.security = security;
            stream.tlsSettings = new V2rayConfig.TlsSettingsBean();
            // An empty sni becomes null so that Gson leaves serverName out of the written JSON.
            stream.tlsSettings.serverName = sni.isEmpty() ? null : sni;
        }
        if (stream.network.equals("ws")) {
            stream.wsSettings = new V2rayConfig.WsSettingsBean();
            stream.wsSettings.path = path;
            if (!host.isEmpty())
                stream.wsSettings.headers = Collections.singletonMap("Host", host);
        }
        return stream;
    }

    private static String param(Uri uri, String name, String fallback) {
        String value = uri.getQueryParameter(name);
        return value == null ? fallback : value;
    }

    private static String decodeBase64(String text) {
        // URL-safe characters are mapped to the standard alphabet before decoding; malformed input
        // throws IllegalArgumentException, which the import path catches.
        return new String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
