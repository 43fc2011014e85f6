package unnamed;

import com.pelvaro.commoncomponents.utils.NetworkInformation;

/**
 * Whether the device is online and which country its network is in, from commoncomponents' network information.
 */
public class NetworkState {

    private static final NetworkState INSTANCE = new NetworkState();

    public static NetworkState getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return NetworkInformation.getInstance().isNetworkAvailable();
    }

    public String getCountryCode() {
        return NetworkInformation.getInstance().getNetworkCountryCode();
    }
}
