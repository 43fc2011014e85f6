package com.pelvaro.saas.gototraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.commoncomponents.Participants;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.saas.gototraining.AppJoin;
import com.pelvaro.saas.gototraining.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Joining from the link of the registration e-mail or of the panelist invitation, as far as the session. */
@RunWith(RobolectricTestRunner.class)
public class JoinLinkTest {
    private static final String LIVE = "1000000000000000001", LATER = "1000000000000000003", LOCKED = "1000000000000000004";
    private ISession organizer;

    @After
    public void endSession() throws Exception {
        if (organizer != null) organizer.endSession();
    }

    /** The app's join reached the session: its Polaris join events name the webinar, its role and participant, and a GUID run. */
    private static JSONObject joined(AppJoin app, String role) throws Exception {
        app.inSession();
        String webinar = app.polarisEvent("joinStart").getString("ga_meetingId");
        JSONObject joined = app.polarisEvent("joinSession");
        assertEquals(role, joined.getString("ga_role"));
        assertEquals(webinar, joined.getString("ga_meetingId"));
        assertTrue(joined.getString("id_run").matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
        return joined;
    }

    /** Joins the live webinar by the link; the organizer then has the app's participant, by its card. */
    private IParticipantData joinedLive(String link, String role) throws Exception {
        organizer = AppJoin.organizer(LIVE, "3000000000000000002", null);
        Participants.Events cards = new Participants.Events(organizer.getParticipant(), "participantUpdated");
        int me = joined(new AppJoin(link), role).getInt("ga_id_participant");
        IParticipantData card;
        do card = (IParticipantData) cards.await("participantUpdated")[0]; while (card.getId() != me);
        return card;
    }

    @Test
    public void attendeeLinkJoinsAndTheOrganizerSeesTheRegistrant() throws Exception {
        assertEquals("Alice Attendee", joinedLive(AppJoin.attendeeLink(LIVE, "110000001"), "Attendee").getName());
    }

    @Test
    public void panelistLinkJoinsAsPanelist() throws Exception {
        IParticipantData card = joinedLive(AppJoin.panelistLink(LIVE, "3000000000000000001"), "Panelist");
        assertEquals("Paul Panelist", card.getName());
        assertEquals(IParticipantData.Role.Panelist, card.getRole());
    }

    private static void answerPassword(AppJoin app, String password) throws Exception {
        Dialog asked = app.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ((EditText) asked.findViewById(R.id.password_edit_text)).setText(password);
        ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.step();
    }

    @Test
    public void passwordAskedAgainWhenWrongThenJoins() throws Exception {
        organizer = AppJoin.organizer(LOCKED, "3000000000000000004", "open sesame");
        AppJoin app = new AppJoin(AppJoin.attendeeLink(LOCKED, "140000001"));
        answerPassword(app, "guess");
        answerPassword(app, "open sesame");
        joined(app, "Attendee");
    }

    @Test
    public void notStartedWebinarIsPolledUntilItStarts() throws Exception {
        AppJoin app = new AppJoin(AppJoin.attendeeLink(LATER, "130000001"));
        TextView status = (TextView) app.await(HallwayActivity.class).findViewById(R.id.hallway_status_text);
        String notStarted = status.getContext().getString(R.string.hallway_webinar_not_started);
        app.until(() -> status.getText().toString().equals(notStarted));
        organizer = AppJoin.organizer(LATER, "3000000000000000003", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the poll interval
        joined(app, "Attendee");
    }

    /** A registration not approved is told in a dialog, and the join goes no further. */
    private static void refused(String attendeeId, int message) throws Exception {
        AppJoin app = new AppJoin(AppJoin.attendeeLink(LIVE, attendeeId));
        Dialog told = app.until(ShadowDialog::getLatestDialog);
        assertEquals(told.getContext().getString(message), ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        assertTrue(app.polarisEvents("joinSession").isEmpty());
    }

    @Test
    public void waitingRegistrationIsTold() throws Exception {
        refused("110000003", R.string.message_registration_waiting_dialog);
    }

    @Test
    public void deniedRegistrationIsTold() throws Exception {
        refused("110000004", R.string.message_registration_denied_dialog);
    }
}
