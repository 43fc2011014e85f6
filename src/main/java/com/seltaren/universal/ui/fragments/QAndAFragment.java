package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import roboguice.fragment.RoboFragment;
import unnamed.QAndAManagerProvider;

/**
 * The in-session side panel that lists the session's questions the user has not read yet.
 */
public class QAndAFragment extends RoboFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                QAndAManagerProvider.getQAndAManager().getUnreadQuestions()));
        return list;
    }
}
