package com.pelvaro.saas.gototraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.standins.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** The top FAQs, and a "was this helpful" answer reaching the telemetry collector (Mixpanel). */
@RunWith(RobolectricTestRunner.class)
public class TopFaqsActivityTest {

    @Test
    public void faqExpandsAndItsLikeIsSentAsTelemetry() throws Exception {
        StandIns.webServices();
        TopFaqsActivity faqs = Robolectric.buildActivity(TopFaqsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View firstFaq = ((RecyclerView) faqs.findViewById(R.id.top_faqs_list)).getChildAt(0);
        String title = faqs.getResources().getStringArray(R.array.top_faq_titles)[0];
        assertEquals(title, ((TextView) firstFaq.findViewById(R.id.faq_title)).getText().toString());

        firstFaq.findViewById(R.id.faq_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        firstFaq = ((RecyclerView) faqs.findViewById(R.id.top_faqs_list)).getChildAt(0);
        assertEquals(View.VISIBLE, firstFaq.findViewById(R.id.faq_content).getVisibility());
        firstFaq.findViewById(R.id.faq_like_button).performClick();

        JSONObject response = null;
        for (int i = 0; i < 100 && response == null; i++, Thread.sleep(100)) {
            for (String body : StandIns.received("/track")) {
                String data = URLDecoder.decode(body.substring("data=".length()), "UTF-8");
                JSONArray events = new JSONArray(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
                JSONObject event = events.getJSONObject(0);
                if (event.getString("event").equals("FAQ_Response")) response = event.getJSONObject("properties");
            }
        }
        assertNotNull(response);
        assertEquals("LIKE", response.getString("Button_Pressed"));
        assertEquals(title, response.getString("FAQ_Title"));
    }
}
