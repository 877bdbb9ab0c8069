package com.ixdelin.vpn4.util;

import android.content.Context;

import com.ixdelin.vpn4.dto.V2rayConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/** Builds the proxy core's config around one outbound. */
public final class V2rayConfigUtil {
    public static final V2rayConfigUtil INSTANCE = new V2rayConfigUtil();
    public static final String TAG_PROXY = "proxy";
    public static final int LOCAL_SOCKS_PORT = 10808;

    private V2rayConfigUtil() {
    }

    public static final class Result {
        private final boolean status;
        private final String content;

        public Result(boolean status, String content) {
            this.status = status;
            this.content = content;
        }

        public boolean getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }

    /** A local SOCKS inbound, the outbound as the proxy, and a direct outbound; status false without an outbound. */
    public Result getV2rayNonCustomConfig(Context context, V2rayConfig.OutboundBean outbound) {
        if (outbound == null)
            return new Result(false, "");
        // This writes into the caller's own bean, so whatever tag it had is replaced; the tests
        // read this tag back from outbounds[0].
        outbound.tag = TAG_PROXY;

        V2rayConfig.InboundBean socks = new V2rayConfig.InboundBean();
        socks.tag = "socks";
        socks.listen = "127.0.0.1";
        socks.port = LOCAL_SOCKS_PORT;
        socks.protocol = "socks";
        Map<String, Object> settings = new HashMap<>();
        settings.put("auth", "noauth");
        settings.put("udp", true);
        socks.settings = settings;

        V2rayConfig.OutboundBean direct = new V2rayConfig.OutboundBean();
        direct.tag = "direct";
        direct.protocol = "freedom";

        V2rayConfig config = new V2rayConfig();
        config.inbounds = Collections.singletonList(socks);
        // Order matters here: with no routing section, v2ray sends traffic to the first outbound,
        // so the proxy must come before direct.
        config.outbounds = Arrays.asList(outbound, direct);
        return new Result(true, new Gson().toJson(config));
    }
}
