package com.pelvaro.saas.gototraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The webinar ID checked with the broker, the menu (FAQs, About, report a problem; send feedback) and the free trial link (its Mixpanel event) from the attendee home. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {
    private HomeScreenActivity home;
    private EditText webinarId;

    @Before
    public void startHome() {
        StandIns.webServices();
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        webinarId = (EditText) home.findViewById(R.id.webinar_id_edit_text);
    }

    @Test
    public void knownWebinarIdOpensItsRegistrationPage() throws Exception {
        webinarId.setText("123-456-789");
        home.findViewById(R.id.go_to_register_button).performClick();

        Intent browser = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://broker.vendor.example/register/123456789", browser.getDataString());
    }

    @Test
    public void wrongLengthAndUnknownWebinarIdAreRefused() throws Exception {
        webinarId.setText("12345");
        webinarId.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(home.getString(R.string.webinar_id_length_not_valid_error), webinarId.getError().toString());
        webinarId.setText("234 567 891");
        assertFalse(home.findViewById(R.id.go_to_register_button).isEnabled());

        webinarId.setText("999-999-999");
        webinarId.onEditorAction(EditorInfo.IME_ACTION_GO);
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertEquals(home.getString(R.string.schedule_or_edit_error_webinar_not_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void menuOpensFaqsAndAboutAndProblemReportAndFeedbackGoByEmail() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ActionMenuView menu = (ActionMenuView) home.findViewById(R.id.menu_view);

        menu.getMenu().performIdentifierAction(R.id.action_top_faqs, 0);
        assertEquals(TopFaqsActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        menu.getMenu().performIdentifierAction(R.id.action_about_app, 0);
        Intent about = awaitStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), about.getComponent().getClassName());
        AboutAppActivity aboutApp = Robolectric.buildActivity(AboutAppActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutApp.findViewById(R.id.about_app_version)).getText().toString());

        menu.getMenu().performIdentifierAction(R.id.action_report_problem, 0);
        String report = email(awaitStartedActivity());
        assertTrue(report, report.startsWith("mailto:mobile-feedback@vendor.example?subject=GoToWebinar problem report&body="));
        assertTrue(report, report.contains("Webinar: N/A"));

        home.feedbackController.sendFeedback("1000000000000000001");
        String feedback = email(awaitStartedActivity());
        assertTrue(feedback, feedback.startsWith("mailto:mobile-feedback@vendor.example?subject=GoToWebinar feedback&body="));
        assertTrue(feedback, feedback.contains("Webinar: 1000000000000000001"));
    }

    @Test
    public void freeTrialLinkOpensTheSignUpPageAndTellsMixpanel() throws Exception {
        int clicksBefore = StandIns.mixpanelEvents("Free_Trial_Button_Clicked").size();
        home.findViewById(R.id.free_trial_link_textview).performClick();
        assertEquals(home.getString(R.string.sign_up_url), awaitStartedActivity().getDataString());
        int clicks = clicksBefore;
        for (int i = 0; i < 100 && clicks == clicksBefore; i++, Thread.sleep(100)) {
            clicks = StandIns.mixpanelEvents("Free_Trial_Button_Clicked").size();
        }
        assertEquals(clicksBefore + 1, clicks);
    }

    /** The e-mail the chooser offers to send, decoded. */
    private static String email(Intent chooser) {
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        return Uri.decode(email.getDataString());
    }

    static Intent awaitStartedActivity() throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
        }
        throw new AssertionError("no activity started");
    }
}
