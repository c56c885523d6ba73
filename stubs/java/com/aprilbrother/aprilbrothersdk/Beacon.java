// Stand-in for the AprilBrother beacon SDK, which can't be had here: one beacon as a scan hears it.
// The distance follows from the signal strength and the power measured at 1 m (free-space path loss).
package com.aprilbrother.aprilbrothersdk;

public class Beacon {
    private final String proximityUUID;
    private final String name;
    private final String macAddress;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;
    private final int power;

    public Beacon(String proximityUUID, String name, String macAddress, int major, int minor,
                  int measuredPower, int rssi, int power) {
        this.proximityUUID = proximityUUID;
        this.name = name;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
        this.power = power;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }

    public int getPower() {
        return power;
    }

    /** Metres; -1 when the signal strength is unknown (0). */
    public double getDistance() {
        if (rssi == 0) {
            return -1;
        }
        return Math.pow(10, (measuredPower - rssi) / 20.0);
    }

    /** 0 unknown, 1 immediate (under 0.5 m), 2 near (under 3 m), 3 far. */
    public int getProximity() {
        double distance = getDistance();
        if (distance < 0) {
            return 0;
        }
        return distance < 0.5 ? 1 : distance < 3 ? 2 : 3;
    }
}
