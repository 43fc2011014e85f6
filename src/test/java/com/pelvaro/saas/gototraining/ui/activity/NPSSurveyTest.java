package com.pelvaro.saas.gototraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvaro.nps.ui.NPSSurveyActivity;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.standins.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The NPS survey after a session (after scheduling: ScheduleWebinarActivityTest), its report at the NPS collector, the store-rating prompt, and the NPS events at Mixpanel. */
@RunWith(RobolectricTestRunner.class)
public class NPSSurveyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String webinarId = String.valueOf(System.nanoTime());

    @Before
    public void startStandIns() {
        StandIns.webServices();
    }

    /** The session ended: the app opens the post-session screen as SessionActivity does. */
    private PostSessionActivity endSession() {
        PostSessionActivity.startAsNPS(app, webinarId, "tracking-1", "Attendee", "session-1");
        return Robolectric.buildActivity(PostSessionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void surveyAfterSessionSendsScoreAndCommentWithTheSessionToTheCollector() throws Exception {
        PostSessionActivity postSession = endSession();
        NPSSurveyActivity survey = survey(postSession);
        score(survey, 7);
        ((EditText) survey.findViewById(R.id.nps_activity_verbatim_edittext)).setText("clear audio");
        EditText email = (EditText) survey.findViewById(R.id.nps_activity_email_edittext);
        email.setText("attendee@pelvaro");
        send(survey);
        assertEquals(survey.getString(R.string.message_invalid_email_error), email.getError().toString());
        assertFalse(survey.isFinishing());

        email.setText("attendee@pelvaro.example");
        send(survey);
        answer(postSession, survey);
        assertTrue(postSession.isFinishing());
        JSONObject kept = report();
        assertEquals("g2w-android", kept.getString("topic"));
        JSONObject report = kept.getJSONObject("report");
        assertEquals(7, report.getInt("sa_survey.recommendation"));
        assertEquals("clear audio", report.getString("sa_survey.verbatim"));
        assertEquals("attendee@pelvaro.example", report.getString("sa_survey.email"));
        assertEquals("session-1", report.getString("sa_survey.session_id"));
        assertEquals("Attendee", report.getString("sa_survey.session_role"));
        assertEquals("GoToWebinar", report.getString("product"));
    }

    @Test
    public void scoreOfTenOnADeviceWithAStoreAsksForARatingThatOpensTheStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter storeLinks = new IntentFilter(Intent.ACTION_VIEW);
        storeLinks.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, storeLinks);
        PostSessionActivity postSession = endSession();
        NPSSurveyActivity survey = survey(postSession);
        assertEquals("How likely are you to recommend GoToWebinar to a friend or colleague?",
                ((TextView) survey.findViewById(R.id.nps_activity_score_prompt_textview)).getText().toString());
        score(survey, 10);
        send(survey);
        answer(postSession, survey);
        assertFalse(postSession.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        postSession.findViewById(R.id.rate_now_button).performClick();
        Intent rate = shadowOf(postSession).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pelvaro.saas.gotowebinar", rate.getDataString());
        assertTrue(postSession.isFinishing());
        assertEquals(10, report().getJSONObject("report").getInt("sa_survey.recommendation"));
    }

    @Test
    public void surveyClosedWithoutSendingSendsNothing() throws Exception {
        PostSessionActivity postSession = endSession();
        NPSSurveyActivity survey = survey(postSession);
        score(survey, 3);
        Toolbar toolbar = (Toolbar) survey.findViewById(R.id.npsToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        answer(postSession, survey);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(survey).getResultCode());
        assertEquals("Attendee", mixpanelNPS("User_Action", "Canceled").getString("Role"));
        for (String line : StandIns.received("/report")) {
            assertFalse(line.contains(webinarId));
        }
    }

    /** The survey that the activity opened for its result. */
    static NPSSurveyActivity survey(Activity from) {
        ShadowActivity.IntentForResult opened = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(NPSSurveyActivity.class.getName(), opened.intent.getComponent().getClassName());
        NPSSurveyActivity survey = Robolectric.buildActivity(NPSSurveyActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return survey;
    }

    /** The user touches the score bar where the score is. */
    static void score(NPSSurveyActivity survey, int score) {
        SeekBar bar = (SeekBar) survey.findViewById(R.id.nps_activity_seekbar);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * score / 10f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(score, bar.getProgress());
    }

    /** The user presses Send in the survey's toolbar. */
    static void send(NPSSurveyActivity survey) {
        ((Toolbar) survey.findViewById(R.id.npsToolbar)).getMenu().performIdentifierAction(R.id.nps_menu_send, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The survey, finished, answers the activity that opened it. */
    static void answer(Activity from, NPSSurveyActivity survey) {
        assertTrue(survey.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the NPS collector keeps of this session's survey. */
    private JSONObject report() throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (String line : StandIns.received("/report")) {
                JSONObject kept = new JSONObject(line);
                if (kept.getJSONObject("report").optString("sa_survey.webinar_id").equals(webinarId)) return kept;
            }
        }
        throw new AssertionError("no report at the NPS collector");
    }

    /** The properties of the NPS event with the property's value that Mixpanel's stand-in received. */
    static JSONObject mixpanelNPS(String property, String value) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (JSONObject nps : StandIns.mixpanelEvents("NPS")) {
                if (nps.optString(property).equals(value)) return nps;
            }
        }
        throw new AssertionError("no NPS event at Mixpanel with " + property + " " + value);
    }
}
