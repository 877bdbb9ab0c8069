/*
 * Immutable record of one server: imported links fill outboundBean and leave fullConfig null,
 * while CUSTOM holds a whole config. getProxyOutbound hides that difference from callers such as
 * VpnService.
 */
package com.ixdelin.vpn4.dto;

/** One server: an outbound imported from a share link, or a whole core config (CUSTOM). */
public class ServerConfig {
    public final int configVersion;
    public final EConfigType configType;
    public final String subscriptionId;
    public final long addedTime;
    public final String remarks;
    public final V2rayConfig.OutboundBean outboundBean;
    public final V2rayConfig fullConfig;

    public ServerConfig(int configVersion, EConfigType configType, String subscriptionId, long addedTime,
                        String remarks, V2rayConfig.OutboundBean outboundBean, V2rayConfig fullConfig) {
        this.configVersion = configVersion;
        this.configType = configType;
        this.subscriptionId = subscriptionId;
        this.addedTime = addedTime;
        this.remarks = remarks;
        this.outboundBean = outboundBean;
        this.fullConfig = fullConfig;
    }

    /** The outbound that carries the traffic: a CUSTOM config's first one of a proxy protocol. */
    public V2rayConfig.OutboundBean getProxyOutbound() {
        // For any other kind the stored outbound is returned as is, null if none was set.
        if (configType != EConfigType.CUSTOM)
            return outboundBean;
        if (fullConfig == null || fullConfig.outbounds == null)
            return null;
        // Outbounds are scanned in order, and the first whose protocol equals a known kind's
        // protocol wins; with outbounds freedom then vless, the vless one is returned. Outbounds
        // with other protocols, or none, are passed over, and null comes back when nothing
        // matches.
        for (V2rayConfig.OutboundBean outbound : fullConfig.outbounds) {
            for (EConfigType type : EConfigType.values()) {
                if (type.protocol != null && type.protocol.equals(outbound.protocol))
                    return outbound;
            }
        }
        return null;
    }
}
