/*
 * Shows a fixed set of FAQ entries, with titles and answers read from two parallel string-array
 * resources, as expandable rows that have like, neutral and dislike buttons. Expanded rows are
 * tracked by position in a sorted set, which can be seeded from a saved list and read back through
 * getExpandedFaqPositions. Tapping a title or its expand button toggles that position and rebinds
 * the row, and expanding also asks the listener to scroll there. Feedback taps send the listener
 * the title from the same array loaded for the "en" locale, together with the button pressed.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.telemetry.FaqResponseEventBuilder;
import com.pelvaro.saas.gototraining.ui.util.LocaleUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adapter for the Top Faqs list
 */
public class TopFaqsAdapter extends RecyclerView.Adapter<TopFaqsAdapter.ViewHolder> {
    /**
     * All three arrays are indexed by adapter position and must have the same length: getItemCount
     * uses the titles, and binding and feedback index the other two with the same position.
     */
    private final String[] faqTitlesList;
    private final String[] englishFaqTitlesListForTelemetry;
    private final String[] faqTextsList;
    private final LayoutInflater layoutInflater;
    private Set<Integer> expandedFaqPositions;
    private OnFaqResponseListener listener;

    public TopFaqsAdapter(Context context, ArrayList<Integer> expandedFaqPositionsList, OnFaqResponseListener listener) {
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;

        faqTitlesList = context.getResources().getStringArray(R.array.top_faq_titles);
        faqTextsList = context.getResources().getStringArray(R.array.top_faq_texts);
        // The same top_faq_titles resource, requested for the "en" locale, so telemetry gets the
        // English title at each position.
        englishFaqTitlesListForTelemetry = LocaleUtils.getLocalizedStringArray(context, "en", R.array.top_faq_titles);

        // The TreeSet keeps positions unique and ascending; a null saved list starts with every
        // row collapsed.
        expandedFaqPositions = new TreeSet<Integer>();
        if (expandedFaqPositionsList != null) {
            expandedFaqPositions.addAll(expandedFaqPositionsList);
        }
    }

    private void addFaqTitleToExpandedList(int position) {
        // Set.add returns false for a position that is already expanded, so the scroll callback
        // and the rebind fire only on a real change.
        if (expandedFaqPositions.add(position)) {
            // notify listener this item is being expanded.
            listener.onScrollToPosition(position);
            notifyItemChanged(position);
        }
    }

    private void removeFaqTitleFromExpandedList(int position) {
        // The int is autoboxed, so this removes the Integer value from the set rather than
        // removing by index as a List would.
        expandedFaqPositions.remove(position);
        notifyItemChanged(position);
    }

    /**
     * Returns the live set itself, so later toggles show up in what the caller holds.
     */
    public Set<Integer> getExpandedFaqPositions() {
        return expandedFaqPositions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.row_layout_top_faq, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String faqTitle = faqTitlesList[position];

        holder.faqTitle.setText(faqTitle);
        holder.faqText.setText(faqTextsList[position]);

        // Visibility and icon are set in both branches because a recycled holder keeps the state
        // of its previous row.
        if (expandedFaqPositions.contains(position)) {
            holder.faqContent.setVisibility(View.VISIBLE);
            holder.expandFaqButton.setImageResource(R.drawable.ic_collapse_dark);
        } else {
            holder.faqContent.setVisibility(View.GONE);
            holder.expandFaqButton.setImageResource(R.drawable.ic_expand_dark);
        }

        // handle expand button press
        FaqOnClickListener faqOnClickListener = new FaqOnClickListener(position);
        holder.faqTitle.setOnClickListener(faqOnClickListener);
        holder.expandFaqButton.setOnClickListener(faqOnClickListener);

        // handle answer like/neutral/dislike
        FaqIsAnswerHelpfulListener faqIsAnswerHelpfulListener = new FaqIsAnswerHelpfulListener(position);
        holder.faqLikeButton.setOnClickListener(faqIsAnswerHelpfulListener);
        holder.faqNeutralButton.setOnClickListener(faqIsAnswerHelpfulListener);
        holder.faqDislikeButton.setOnClickListener(faqIsAnswerHelpfulListener);
    }

    @Override
    public int getItemCount() {
        return faqTitlesList.length;
    }


    public interface OnFaqResponseListener {
        public void onFaqResponse(String englishFaqTitle, FaqResponseEventBuilder.ButtonPressed buttonPressed);
        public void onScrollToPosition(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView faqTitle;
        TextView faqText;
        RelativeLayout faqContent;
        ImageView expandFaqButton;
        ImageView faqLikeButton;
        ImageView faqNeutralButton;
        ImageView faqDislikeButton;

        public ViewHolder(View rowView) {
            super(rowView);
            faqTitle = (TextView) rowView.findViewById(R.id.faq_title);
            faqText = (TextView) rowView.findViewById(R.id.faq_text);
            faqContent = (RelativeLayout) rowView.findViewById(R.id.faq_content);
            expandFaqButton = (ImageView) rowView.findViewById(R.id.expand_faq_button);
            faqLikeButton = (ImageView) rowView.findViewById(R.id.faq_like_button);
            faqNeutralButton = (ImageView) rowView.findViewById(R.id.faq_neutral_button);
            faqDislikeButton = (ImageView) rowView.findViewById(R.id.faq_dislike_button);
        }
    }

    private class FaqIsAnswerHelpfulListener implements View.OnClickListener {
        private int position;

        private FaqIsAnswerHelpfulListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Each button reports the English title at the captured position with its matching
            // ButtonPressed value; any other id does nothing.
            switch (v.getId()) {
                case R.id.faq_like_button:
                    listener.onFaqResponse(englishFaqTitlesListForTelemetry[position], FaqResponseEventBuilder.ButtonPressed.LIKE_BUTTON);
                    break;
                case R.id.faq_neutral_button:
                    listener.onFaqResponse(englishFaqTitlesListForTelemetry[position], FaqResponseEventBuilder.ButtonPressed.NEUTRAL_BUTTON);
                    break;
                case R.id.faq_dislike_button:
                    listener.onFaqResponse(englishFaqTitlesListForTelemetry[position], FaqResponseEventBuilder.ButtonPressed.DISLIKE_BUTTON);
                    break;
            }
        }
    }

    /** Wrapper class to handle onClick for FAQ panel */
    private class FaqOnClickListener implements View.OnClickListener {
        private int position;

        private FaqOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Title and expand button toggle the same row, so tapping either one collapses an
            // expanded row or expands a collapsed one.
            if (view.getId() == R.id.expand_faq_button
                    || view.getId() == R.id.faq_title) {
                if (expandedFaqPositions.contains(position)) {
                    removeFaqTitleFromExpandedList(position);
                } else {
                    addFaqTitleToExpandedList(position);
                }
            }
        }
    }


}
