package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Sends a message to the user's watch: a data item at the message's path.
 */
public class WearableUtils {

    public static void sendMessage(GoogleApiClient client, String path, byte[] data) {
        PutDataRequest request = PutDataRequest.create(path);
        request.setData(data);
        Wearable.DataApi.putDataItem(client, request);
    }
}
