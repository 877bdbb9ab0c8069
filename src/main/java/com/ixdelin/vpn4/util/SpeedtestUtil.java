/*
 * Pings servers by TCP connect: realPing parses a core config with Gson, takes the outbound tagged
 * as proxy and times a connection to its address, storing each successful delay through
 * MmkvManager. Sockets still connecting are tracked in a copy-on-write list, so
 * closeAllTcpSockets, called from another thread, can abort them while pings are iterating or
 * adding.
 */
package com.ixdelin.vpn4.util;

import com.ixdelin.vpn4.dto.V2rayConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;

/** Measures servers by the time a TCP connection to them takes. */
public final class SpeedtestUtil {
    public static final SpeedtestUtil INSTANCE = new SpeedtestUtil();
    private static final int TIMEOUT_MILLIS = 3000;
    private final List<Socket> openSockets = new CopyOnWriteArrayList<>();

    private SpeedtestUtil() {
    }

    /** Milliseconds to connect to the proxy outbound's server of a core config, or -1. */
    public long realPing(String config) {
        V2rayConfig.OutboundBean proxy = null;
        try {
            // When several outbounds carry the proxy tag the last one wins; a parse failure or a
            // config without outbounds is caught and ends in -1.
            for (V2rayConfig.OutboundBean outbound : new Gson().fromJson(config, V2rayConfig.class).outbounds) {
                if (V2rayConfigUtil.TAG_PROXY.equals(outbound.tag))
                    proxy = outbound;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (proxy == null)
            return -1;
        String server = proxy.getServerAddress() + ":" + proxy.getServerPort();
        Socket socket = new Socket();
        openSockets.add(socket);
        try {
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(proxy.getServerAddress(), proxy.getServerPort()), TIMEOUT_MILLIS);
            long delay = System.currentTimeMillis() - start;
            MmkvManager.INSTANCE.encodeServerTestDelayMillis(server, delay);
            return delay;
        } catch (IOException | RuntimeException e) {
            // Timeouts, unreachable servers and sockets closed by closeAllTcpSockets all return -1
            // and store nothing.
            return -1;
        } finally {
            // Removing and closing in every case keeps finished sockets out of the list.
            openSockets.remove(socket);
            closeQuietly(socket);
        }
    }

    /** Closes the pings still connecting; each of them then answers -1. */
    public void closeAllTcpSockets() {
        for (Socket socket : openSockets)
            closeQuietly(socket);
        // The clear runs after closing; a ping's own later remove of an absent socket does
        // nothing.
        openSockets.clear();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
