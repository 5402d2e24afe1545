package com.lanlazo.paprika.transfer.a;

/**
 * Defaults of the transfer client.
 */
public final class TransferDefaults {
    /**
     * The port a local-network peer would dial. This build runs no local listener, so it reports
     * 0: peers are reached through the transfer server only.
     */
    public static int getListenPort() {
        return 0;
    }
}
