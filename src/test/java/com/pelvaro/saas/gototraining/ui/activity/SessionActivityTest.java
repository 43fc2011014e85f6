package com.pelvaro.saas.gototraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvaro.commoncomponents.Participants;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.screencapture.Presenter;
import com.pelvaro.nps.ui.NPSSurveyActivity;
import com.pelvaro.saas.gototraining.AppJoin;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.ui.fragment.ScreenCaptureFragment;
import com.pelvaro.saas.gototraining.ui.fragment.ScreenViewingFragment;
import com.pelvaro.saas.gototraining.ui.fragment.WaitingRoomFragment;
import com.pelvaro.saas.gototraining.ui.view.HDFacesContainerView;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The session screen with the organizer's desktop app in the same session, from the join by link to the leave. */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {
    private static final String LIVE = "1000000000000000001";
    private ISession organizer;
    private AppJoin app;
    private SessionActivity screen;

    @Before
    public void organizerStarts() throws Exception {
        organizer = AppJoin.organizer(LIVE, "3000000000000000002", null);
    }

    @After
    public void endSession() throws Exception {
        if (organizer != null) organizer.endSession();
        if (app != null) app.await(NPSSurveyActivity.class); // left before the next test's app joins
    }

    private void join(String link) throws Exception {
        app = new AppJoin(link);
        screen = app.inSession();
    }

    private Fragment shown() {
        return screen.getFragmentManager().findFragmentById(R.id.screen_viewing_container);
    }

    private int me() throws Exception {
        return app.polarisEvent("joinSession").getInt("ga_id_participant");
    }

    @Test
    public void waitingRoomUntilTheBroadcastStarts() throws Exception {
        join(AppJoin.attendeeLink(LIVE, "110000001"));
        Presenter presenter = new Presenter(Long.parseLong(app.polarisEvent("joinSession").getString("ga_id_session_mcs")));
        organizer.getParticipant().setPresenter(presenter.session.getParticipantId());
        presenter.present(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        Thread.sleep(2000); // the screen reaches the app, which keeps its waiting room
        app.step();
        assertTrue(shown() instanceof WaitingRoomFragment);
        ECContainer started = new ECContainer();
        started.setBool("Value", true);
        organizer.getSharedSettings().updateGlobalSetting("G2M_STARTBROADCAST", started);
        app.until(() -> shown() instanceof ScreenViewingFragment);
        presenter.session.leave();
    }

    @Test
    public void presenterChangeMakesThePanelistThePresenterAndBack() throws Exception {
        join(AppJoin.panelistLink(LIVE, "3000000000000000001"));
        TextView title = (TextView) screen.findViewById(R.id.toolbar_title_textview);
        organizer.getParticipant().setPresenter(me());
        app.until(() -> shown() instanceof ScreenCaptureFragment);
        assertEquals(screen.getString(R.string.presenter_not_capturing_toolbar_title), title.getText().toString());
        organizer.getParticipant().setPresenter(organizer.getParticipant().getMyParticipantId());
        app.until(() -> shown() instanceof WaitingRoomFragment);
        assertEquals(screen.getString(R.string.session_toolbar_title), title.getText().toString());
    }

    @Test
    public void connectionDroppedIsToldAndRegained() throws Exception {
        join(AppJoin.attendeeLink(LIVE, "110000001"));
        app.drop();
        app.until(() -> ShadowToast.showedToast(screen.getString(R.string.reconnecting_toast)));
        app.until(() -> ShadowToast.showedToast(screen.getString(R.string.connected_toast)));
        assertEquals(null, screen.getFragmentManager().findFragmentByTag("TAG_RECONNECT_DIALOG"));
        assertTrue(organizer.isConnected());
    }

    private List<View> faces() {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.insession_container);
        List<View> faces = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof HDFacesContainerView) faces.add(container.getChildAt(i));
        }
        return faces;
    }

    @Test
    public void leavingTheAppAndReturningKeepsOneFacesView() throws Exception {
        join(AppJoin.attendeeLink(LIVE, "110000001"));
        View before = faces().get(0);
        app.leaveAndReturn();
        app.until(() -> !faces().contains(before) && !faces().isEmpty());
        assertEquals(1, faces().size());
    }

    /** The session screen ends with the toast that says why, and the survey follows; the Polaris leave event is sent. */
    private void left(int toast) throws Exception {
        app.await(NPSSurveyActivity.class);
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
        JSONObject leave = app.polarisEvent("leaveMeeting");
        assertEquals(me(), leave.getInt("ga_id_participant"));
    }

    @Test
    public void organizerEndsTheSession() throws Exception {
        join(AppJoin.attendeeLink(LIVE, "110000001"));
        organizer.endSession();
        organizer = null;
        left(R.string.organizer_end_session_message);
    }

    /** Waits until the organizer sees the app's participant gone from the session. */
    private void seenLeaving(Participants.Events participants) throws Exception {
        IParticipantData seen;
        do seen = (IParticipantData) participants.await("participantUpdated")[0];
        while (seen.getId() != me() || seen.getState() == IParticipantData.State.Active);
    }

    @Test
    public void leaveAfterConfirmingIt() throws Exception {
        join(AppJoin.attendeeLink(LIVE, "110000001"));
        Participants.Events participants = new Participants.Events(organizer.getParticipant(), "participantUpdated");
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        View up = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) up = toolbar.getChildAt(i);
        up.performClick();
        Dialog confirm = app.until(ShadowDialog::getLatestDialog);
        assertEquals(screen.getString(R.string.leave_confirmation_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        left(R.string.attendee_leave_session_message);
        seenLeaving(participants);
    }

    private Notification.Action action(int title) throws InterruptedException {
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        return app.until(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                for (Notification.Action a : n.actions) if (a.title.toString().equals(screen.getString(title))) return a;
            }
            return null;
        });
    }

    @Test
    public void notificationRaisesTheHandAndLeaves() throws Exception {
        join(AppJoin.attendeeLink(LIVE, "110000001"));
        int me = me();
        Map<Integer, Integer> hands = new ConcurrentHashMap<>(); // raised hands, as the organizer's app reads them
        organizer.getSharedSettings().addListener("RaisedHand", new ISharedSettingsListener() {
            public void handleSetting(String name, int participantId, ECContainer value) {
                hands.put(participantId, value.getInt("Value"));
            }

            public void handleGlobalSetting(String name, ECContainer value) {
            }
        });
        Participants.Events participants = new Participants.Events(organizer.getParticipant(), "participantUpdated");
        organizer.getRaiseHand().setCanRaiseHand(true);
        action(R.string.notification_action_raise_hand).actionIntent.send();
        action(R.string.notification_action_lower_hand);
        app.until(() -> hands.getOrDefault(me, 0) != 0);
        action(R.string.notification_action_leave).actionIntent.send();
        left(R.string.attendee_leave_session_message);
        seenLeaving(participants);
    }
}
