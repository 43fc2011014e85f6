package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the organizer's meetings by subject.
 */
public class MeetingsAdapter extends ArrayAdapter<MeetingInfo> {

    public MeetingsAdapter(Context context, int textViewResourceId, List<MeetingInfo> meetings) {
        super(context, com.pelvaro.saas.gotowebinar.R.layout.my_meetings_item, textViewResourceId, meetings);
    }

    public void setMeetings(List<MeetingInfo> meetings) {
        setNotifyOnChange(false);
        clear();
        addAll(meetings);
        notifyDataSetChanged();
    }
}
