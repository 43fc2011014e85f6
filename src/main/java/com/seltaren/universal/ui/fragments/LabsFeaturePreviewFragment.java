/*
 * Shows a dialog that previews one labs feature: a title, subtitle and screenshot, plus a done
 * button that dismisses it. The feature travels in the argument bundle, so onCreate can restore it
 * even when the framework recreates the fragment through the empty constructor. The instance is
 * retained, and onDestroyView clears the dismiss message so tearing down the view on recreation
 * does not report the dialog as dismissed.
 */
package com.seltaren.universal.ui.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.LabsFeature;
import unnamed.SettingsFactory;

public class LabsFeaturePreviewFragment extends DialogFragment implements View.OnClickListener
{
    private LabsFeature feature;

    /**
     * Needed for framework recreation; the feature is then filled in from the arguments in
     * onCreate.
     */
    public LabsFeaturePreviewFragment() {
    }

    public LabsFeaturePreviewFragment(LabsFeature feature) {
        // Rejects features that need no preview; a null feature fails here on the call itself.
        if (!feature.needsPreview())
            throw new IllegalArgumentException("LabsFeaturePreviewFragment should be used "
                    + "only for LabsFeatures that need preview.");
        this.feature = feature;
        Bundle arguments = new Bundle();
        arguments.putSerializable("feature", feature);
        setArguments(arguments);
        // Tablets get the framed dialog theme, other devices the full-screen one.
        setStyle(STYLE_NO_FRAME, SettingsFactory.getInstance().isTablet() ?
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar :
                        android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LabsFeaturePreviewDoneButton)
            dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feature = (LabsFeature) getArguments().getSerializable("feature");
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.labs_feature_preview_fragment, container, false);
        view.findViewById(R.id.LabsFeaturePreviewDoneButton).setOnClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.LabsFeaturePreviewTitle);
        TextView subtitle = (TextView) view.findViewById(R.id.LabsFeaturePreviewSubtitle);
        ImageView screenshot = (ImageView) view.findViewById(R.id.LabsFeaturePreviewScreenshot);

        // Only DIALOUT fills in text and image; any other feature keeps the layout's own content.
        if (feature.equals(LabsFeature.DIALOUT)) {
            title.setText(getString(R.string.Labs_Feature_Preview_Title,
                    getString(R.string.Labs_Feature_DialOut_Title)));
            subtitle.setText(getString(R.string.Labs_Feature_Preview_Subtitle,
                    getString(R.string.Labs_Feature_DialOut_Preview_Subtitle)));
            screenshot.setImageResource(R.drawable.dialout_preview_screenshot);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
