package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.saas.gototraining.R;

/**
 * Asks a satisfied attendee to rate the app in the Play Store.
 */
public class PlayStoreRatingFragment extends Fragment implements View.OnClickListener {

    public static PlayStoreRatingFragment newInstance() {
        return new PlayStoreRatingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_store_rating, container, false);
        view.findViewById(R.id.rate_now_button).setOnClickListener(this);
        view.findViewById(R.id.no_thanks_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_now_button) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(getString(R.string.play_store_uri_format),
                "com.pelvaro.saas.gotowebinar")));
            startActivity(intent);
        }
        getActivity().finish();
    }
}
