package lambda;

import com.oblevex.justinmobile.obscured.ScanCheckRunnable;
import com.oblevex.justinmobile.obscured.ScannedDevice;

import java.util.Comparator;

/** Orders the locks a scan found from the smallest path loss (the nearest) on. */
public final class RssiComparator implements Comparator<ScannedDevice> {

    public RssiComparator(ScanCheckRunnable owner, int mode) {
    }

    @Override
    public int compare(ScannedDevice a, ScannedDevice b) {
        return Integer.compare(a.getState(), b.getState());
    }
}
