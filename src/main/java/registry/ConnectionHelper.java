package registry;

import com.evrivo.developmentkit.ArcBlue;

import java.util.ArrayList;

/**
 * Registry of the ArcBlue instances; each constructor adds itself once, so the SDK's workers can
 * reach every live instance.
 */
public final class ConnectionHelper {

    public static ArrayList<ArcBlue> listeners;

    private ConnectionHelper() {
    }
}
