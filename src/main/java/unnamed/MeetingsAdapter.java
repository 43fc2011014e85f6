package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the organizer's meetings by subject.
 */
public class MeetingsAdapter extends ArrayAdapter<MeetingInfo> {

    public MeetingsAdapter(Context context, int textViewResourceId, List<MeetingInfo> meetings) {
        super(context, android.R.layout.simple_list_item_1, textViewResourceId, meetings);
    }

    public void setMeetings(List<MeetingInfo> meetings) {
        setNotifyOnChange(false);
        clear();
        addAll(meetings);
        notifyDataSetChanged();
    }
}
