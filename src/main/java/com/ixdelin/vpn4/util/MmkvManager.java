/*
 * Stores each server's measured TCP delay in the SERVER_AFF MMKV instance, keyed as SpeedtestUtil
 * builds it (address:port), and can clear them all; each call opens the instance by its ID.
 */
package com.ixdelin.vpn4.util;

import com.tencent.mmkv.MMKV;

/** The MMKV stores of the app: the measured delays of the servers. */
public final class MmkvManager {
    public static final MmkvManager INSTANCE = new MmkvManager();
    private static final String ID_SERVER_AFF = "SERVER_AFF";

    private MmkvManager() {
    }

    public void encodeServerTestDelayMillis(String server, long delay) {
        MMKV.mmkvWithID(ID_SERVER_AFF).encode(server, delay);
    }

    public void clearAllTestDelayResults() {
        MMKV.mmkvWithID(ID_SERVER_AFF).clearAll();
    }
}
