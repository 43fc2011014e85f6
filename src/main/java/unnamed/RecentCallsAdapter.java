package unnamed;

import android.content.Context;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the recent calls: name and number.
 */
public class RecentCallsAdapter extends SimpleCursorAdapter {

    public RecentCallsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2, RecentCalls.getInstance().query(),
                new String[]{"display_name", "phone_number"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
    }
}
