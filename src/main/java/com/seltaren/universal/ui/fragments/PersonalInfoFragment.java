/*
 * Shows the personal information settings screen: onCreateView inflates the layout and builds a
 * PersonalInfoPresenter on it, resume, pause and destroy are passed on to that presenter, and
 * onViewCreated sets the settings title.
 */
package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

import roboguice.inject.ContextSingleton;

import unnamed.PersonalInfoPresenter;

@ContextSingleton
public class PersonalInfoFragment extends BaseSettingsFragment {
    private PersonalInfoPresenter personalInfoPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personalinformation, container, false);
        personalInfoPresenter = new PersonalInfoPresenter(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter exists only after onCreateView, so these lifecycle calls require the view
        // to have been created first.
        personalInfoPresenter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        personalInfoPresenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        personalInfoPresenter.resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // settings_title must be in the inflated layout; this fragment sets its text.
        TextView title =  ((TextView)view.findViewById(R.id.settings_title));
        title.setText(R.string.Personal_Info_Title);
    }
}
