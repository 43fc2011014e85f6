package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import roboguice.fragment.RoboFragment;
import unnamed.MeetingInfo;
import unnamed.RecentMeetingStore;
import unnamed.RecentMeetingsManager;

/**
 * Lists the meetings the user joined lately; picking one hands its id to the recent-meetings screen.
 */
public class RecentMeetingsFragment extends RoboFragment implements AdapterView.OnItemClickListener {

    private ArrayAdapter<MeetingInfo> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<MeetingInfo>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        refresh();
        return list;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(RecentMeetingStore.getInstance().getRecent());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentMeetingsManager.getInstance().selectMeeting(String.valueOf(adapter.getItem(position).getMeetingId()));
    }
}
