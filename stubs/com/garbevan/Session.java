// Stand-in for the game network's client SDK: the session opened for this device.
package com.garbevan;

public class Session {

    private final String deviceId;

    public Session(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
