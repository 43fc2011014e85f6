package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What the device can do.
 */
public class DeviceCapabilities {

    /** Whether a browser is there to open web links. */
    public static boolean linksHandledNatively(Context context) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"));
        return view.resolveActivity(context.getPackageManager()) != null;
    }
}
