package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.telemetry.FaqResponseEventBuilder;
import com.pelvaro.saas.gototraining.ui.adapter.TopFaqsAdapter;
import com.pelvaro.saas.gototraining.ui.util.LocaleUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The top FAQs, each expandable, with a like/neutral/dislike response that is sent as telemetry.
 */
public class TopFaqsActivity extends BaseActivity implements TopFaqsAdapter.OnFaqResponseListener {
    private static final String EXPANDED_FAQ_POSITIONS = "EXPANDED_FAQ_POSITIONS";

    @Inject FaqResponseEventBuilder faqResponseEventBuilder;

    private RecyclerView faqList;
    private TopFaqsAdapter topFaqsAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopFaqsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_faqs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Integer> expandedFaqPositions = savedInstanceState == null ? null
                : savedInstanceState.getIntegerArrayList(EXPANDED_FAQ_POSITIONS);
        topFaqsAdapter = new TopFaqsAdapter(this, expandedFaqPositions, this);
        faqList = (RecyclerView) findViewById(R.id.top_faqs_list);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        faqList.setAdapter(topFaqsAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList(EXPANDED_FAQ_POSITIONS, new ArrayList<Integer>(topFaqsAdapter.getExpandedFaqPositions()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFaqResponse(String englishFaqTitle, FaqResponseEventBuilder.ButtonPressed buttonPressed) {
        faqResponseEventBuilder.onFaqResponseReceived(englishFaqTitle, buttonPressed,
                LocaleUtils.getDisplayLanguage(this, Locale.getDefault().toString()));
    }

    @Override
    public void onScrollToPosition(int position) {
        faqList.smoothScrollToPosition(position);
    }
}
