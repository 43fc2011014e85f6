package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import roboguice.fragment.RoboFragment;
import unnamed.ChatRecipient;
import unnamed.RecipientManager;
import unnamed.RecipientManagerFactory;

import java.util.ArrayList;

/**
 * The in-session side panel that lists the session's participants.
 */
public class AttendeeListFragment extends RoboFragment implements RecipientManager.RecipientListListener {

    private ArrayAdapter<ChatRecipient> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<ChatRecipient>(getActivity(), android.R.layout.simple_list_item_1,
                RecipientManagerFactory.getInstance().getRecipients());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecipientManagerFactory.getInstance().addRecipientListListener(this);
        onRecipientsChanged(RecipientManagerFactory.getInstance().getRecipients());
    }

    @Override
    public void onPause() {
        RecipientManagerFactory.getInstance().removeRecipientListListener(this);
        super.onPause();
    }

    @Override
    public void onRecipientsChanged(final ArrayList<ChatRecipient> recipients) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clear();
                    adapter.addAll(recipients);
                }
            });
        }
    }

    @Override
    public void onChatAvailabilityChanged(boolean show) {
    }
}
