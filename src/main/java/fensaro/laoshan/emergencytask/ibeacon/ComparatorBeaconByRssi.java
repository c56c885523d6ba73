package fensaro.laoshan.emergencytask.ibeacon;

import com.aprilbrother.aprilbrothersdk.Beacon;

import java.util.Comparator;

/**
 * Orders beacons by signal strength, strongest first.
 */
public class ComparatorBeaconByRssi implements Comparator<Beacon> {

    @Override
    public int compare(Beacon lhs, Beacon rhs) {
        return rhs.getRssi() - lhs.getRssi();
    }
}
