/*
 * Each kind pairs the share-link prefix that AngConfigManager matches with the outbound protocol
 * written into the core config. CUSTOM has an empty prefix and no protocol, so getProxyOutbound
 * never matches an outbound against it.
 */
package com.ixdelin.vpn4.dto;

/** The kinds of server config: a whole core config (CUSTOM) or one imported from a share link. */
public enum EConfigType {
    VMESS("vmess://", "vmess"),
    CUSTOM("", null),
    SHADOWSOCKS("ss://", "shadowsocks"),
    VLESS("vless://", "vless"),
    TROJAN("trojan://", "trojan");

    /** The share link's prefix. */
    public final String scheme;
    /** The core's outbound protocol. */
    public final String protocol;

    EConfigType(String scheme, String protocol) {
        this.scheme = scheme;
        this.protocol = protocol;
    }
}
