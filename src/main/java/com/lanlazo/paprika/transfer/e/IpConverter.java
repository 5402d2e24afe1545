package com.lanlazo.paprika.transfer.e;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpConverter {
    /**
     * Turns the int that WifiInfo.getIpAddress() gives (lowest byte first) into an address, so
     * 0x0100A8C0 gives 192.168.0.1.
     */
    public static InetAddress toInetAddress(int ip) {
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }
}
