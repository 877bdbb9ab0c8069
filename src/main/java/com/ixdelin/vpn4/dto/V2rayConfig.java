/*
 * Plain field holders mirroring the core's JSON config; Gson fills and writes them by field name,
 * and unset fields stay null, or 0 for int fields. Only these members are modelled, so other JSON
 * keys are dropped when a config is parsed and written again.
 */
package com.ixdelin.vpn4.dto;

import java.util.List;
import java.util.Map;

/** The proxy core's config, as Gson reads and writes it: the fields import, config and ping use. */
public class V2rayConfig {
    public List<InboundBean> inbounds;
    public List<OutboundBean> outbounds;

    public static class InboundBean {
        public String tag;
        public String listen;
        public int port;
        public String protocol;
        public Map<String, Object> settings;
    }

    public static class OutboundBean {
        public String tag;
        public String protocol;
        public OutSettingsBean settings;
        public StreamSettingsBean streamSettings;

        /** The server's address: the first vnext (vmess, vless) or server (trojan, shadowsocks). */
        public String getServerAddress() {
            // A non-empty vnext is preferred; otherwise the first servers entry is used, so
            // settings and at least one of the two lists must be present.
            if (settings.vnext != null && !settings.vnext.isEmpty())
                return settings.vnext.get(0).address;
            return settings.servers.get(0).address;
        }

        /**
         * Makes the same choice as getServerAddress, so the address and port always come from the
         * same entry.
         */
        public int getServerPort() {
            if (settings.vnext != null && !settings.vnext.isEmpty())
                return settings.vnext.get(0).port;
            return settings.servers.get(0).port;
        }
    }

    public static class OutSettingsBean {
        public List<VnextBean> vnext;
        public List<ServersBean> servers;
    }

    public static class VnextBean {
        public String address;
        public int port;
        public List<UsersBean> users;
    }

    public static class UsersBean {
        public String id;
        /**
         * Boxed so that an absent alterId stays null and is left out rather than written as 0.
         */
        public Integer alterId;
        public String security;
        public String encryption;
        public String flow;
    }

    public static class ServersBean {
        public String address;
        public int port;
        public String password;
        public String method;
        public String flow;
    }

    public static class StreamSettingsBean {
        public String network;
        public String security;
        public TlsSettingsBean tlsSettings;
        public WsSettingsBean wsSettings;
    }

    public static class TlsSettingsBean {
        public String serverName;
    }

    public static class WsSettingsBean {
        public String path;
        public Map<String, String> headers;
    }
}
