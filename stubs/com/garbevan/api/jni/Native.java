// Stand-in for the game network's client SDK: its native call, made here in Java.
package com.garbevan.api.jni;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Native {

    /**
     * The hardware address of this machine's first network interface that has one, as
     * aa:bb:cc:dd:ee:ff; empty when none has.
     */
    public static String GetMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            // no interfaces to read
        }
        return "";
    }
}
