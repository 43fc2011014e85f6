package com.pelvaro.commoncomponents;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.api.IChatMessage;
import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.commoncomponents.api.IScreenCapture;
import com.pelvaro.commoncomponents.api.IScreenViewing;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.IUnidentifiedCaller;
import com.pelvaro.commoncomponents.capabilities.ICapabilitiesData;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.material.MaterialInfoList;
import com.pelvaro.commoncomponents.poll.PollInfo;
import com.pelvaro.commoncomponents.screencapture.Presenter;
import com.pelvaro.commoncomponents.test.TestInfo;
import com.pelvaro.commoncomponents.universal.gotomeeting.MCCSchedulerDriver;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.sharedlib.chat.ChatChannel;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static com.pelvaro.commoncomponents.Participants.publish;
import static com.pelvaro.commoncomponents.Participants.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The in-session jobs of commoncomponents: an attendee's Session with the organizer's Session in the same session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionJobsTest {
    private ISession organizer;
    private ISession attendee;
    private Participants.Events capabilities;
    private long sessionId;

    @Before
    public void join() throws Exception {
        sessionId = Participants.newSessionId();
        organizer = Participants.create(sessionId, true);
        Participants.joinAsTheAppDoes(organizer, true, null);
        capabilities = new Participants.Events(organizer.getCapabilities(), "capabilitiesUpdated");
        attendee = Participants.create(sessionId, false);
        Participants.joinAsTheAppDoes(attendee, false, null);
    }

    @After
    public void leave() throws Exception {
        if (attendee != null) attendee.leave();
        organizer.leave();
    }

    @Test
    public void joinedThroughTheDrivenSchedulerAndLeft() throws Exception {
        assertEquals(2, MCCSchedulerDriver.getInstance().getNumberOfSessions());
        assertTrue(attendee.isConnected());
        Participants.Events left = new Participants.Events(attendee, "sessionleft");
        attendee.leave();
        left.await("sessionleft");
        attendee = null;
    }

    @Test
    public void participantsSeeEachOtherAndCapabilities() throws Exception {
        int attendeeId = attendee.getParticipant().getMyParticipantId();
        while (!capabilities.await("capabilitiesUpdated")[0].equals(attendeeId)) { }
        assertTrue(organizer.getCapabilities().getCapabilitiesForParticipant(attendeeId).doesSupport(ICapabilitiesData.Capability.CHAT));
        Participants.Events cards = new Participants.Events(organizer.getParticipant(), "participantUpdated");
        attendee.update(new JSONObject().put("name", "Robin Attendee").put("email", "robin@example.com")); // as the app's ParticipantDelegate does
        IParticipantData card;
        do card = (IParticipantData) cards.await("participantUpdated")[0]; while (card.getId() != attendeeId);
        assertEquals("Robin Attendee", card.getName());
        boolean seen = false;
        for (IParticipantData p : attendee.getParticipant().getAllParticipants()) {
            seen |= p.getId() == organizer.getParticipant().getMyParticipantId();
        }
        assertTrue(seen);
    }

    @Test
    public void chatToTheOrganizersAndPrivately() throws Exception {
        ISession other = Participants.create(sessionId, false);
        Participants.joinAsTheAppDoes(other, false, null);
        Participants.Events toOther = new Participants.Events(other.getChat(), "chatReceived");
        Participants.Events toOrganizer = new Participants.Events(organizer.getChat(), "chatReceived");
        Participants.Events toAttendee = new Participants.Events(attendee.getChat(), "chatReceived");
        attendee.getChat().sendToGroup("a question for the organizers", IChatMessage.Group.Organizers);
        assertEquals("a question for the organizers", ((IChatMessage) toOrganizer.await("chatReceived")[0]).getText());
        organizer.getChat().sendToGroup("welcome", IChatMessage.Group.Everyone);
        assertEquals("welcome", ((IChatMessage) toOther.await("chatReceived")[0]).getText()); // not the question before it
        toAttendee.await("chatReceived");
        other.leave();
        organizer.getChat().sendPrivate("just for you", attendee.getParticipant().getMyParticipantId());
        IChatMessage received = (IChatMessage) toAttendee.await("chatReceived")[0];
        assertEquals("just for you", received.getText());
        assertEquals(organizer.getParticipant().getMyParticipantId(), received.getSenderId());
    }

    @Test
    public void questionAnsweredPubliclyAndPrivately() throws Exception {
        Participants.Events questions = new Participants.Events(organizer.getQAndA(), "questionReceived");
        Participants.Events answers = new Participants.Events(attendee.getQAndA(), "publicAnswerReceived", "privateAnswerReceived");
        IQAndAMessage asked = attendee.getQAndA().sendQuestion("when are the slides sent?");
        assertEquals("when are the slides sent?", ((IQAndAMessage) questions.await("questionReceived")[0]).getQuestionText());

        Presenter panelist = new Presenter(sessionId); // a panelist of the desktop app answers
        panelist.answer(asked, "tomorrow", true);
        IQAndAMessage publicAnswer = (IQAndAMessage) answers.await("publicAnswerReceived")[0];
        assertEquals("when are the slides sent?", publicAnswer.getQuestionText());
        assertEquals("tomorrow", publicAnswer.getAnswerText());

        panelist.answer(asked, "by e-mail", false);
        assertEquals("by e-mail", ((IQAndAMessage) answers.await("privateAnswerReceived")[0]).getAnswerText());
        panelist.session.leave();
    }

    @Test
    public void pollOpenedAnsweredAndResultsShared() throws Exception {
        Participants.Events polls = new Participants.Events(attendee.getPoll(), "pollOpened", "pollResultsShare");
        ECContainer poll = Participants.poll("p1", "Coffee or tea?", "coffee", "tea");
        publish(organizer, "PollsOrTestsOperation", poll);
        PollInfo opened = (PollInfo) polls.await("pollOpened")[0];
        assertEquals("Coffee or tea?", opened.getQuestion());
        opened.setUserSelection(1, true);
        attendee.getPoll().submitPoll(opened);

        publish(organizer, "PollsOrTestsOperation", Participants.results(poll, 0, 1));
        PollInfo results = (PollInfo) polls.await("pollResultsShare")[0];
        assertEquals(1, results.getAnswerslist().get(1).getNumberOfVotes());
    }

    @Test
    public void testOpenedAndAnswered() throws Exception {
        Participants.Events tests = new Participants.Events(attendee.getTest(), "testOpened");
        Participants.Events responses = new Participants.Events(organizer.getHandout());
        organizer.getMessageChannel().on("TestResponse", responses.record("TestResponse"));
        ECContainer question = value("Question", "2 + 2?");
        question.setInt("NumAnswers", 2);
        question.setBool("IsMultipleChoice", false);
        question.setString("Answer1", "4");
        question.setString("Answer2", "5");
        Vector<ECContainer> questions = new Vector<>();
        questions.add(question);
        ECContainer test = value("PollsOrTestsOperation", 6);
        test.setString("TestID", "t1");
        test.setString("TestName", "Quiz");
        test.setContainerList("Questions", questions);
        publish(organizer, "PollsOrTestsOperation", test);
        TestInfo opened = (TestInfo) tests.await("testOpened")[0];
        opened.getQuestions().get(0).setUserSelection(0, true);
        attendee.getTest().submitTest(opened, attendee.getParticipant().getMyParticipantId());
        Object[] response = responses.await("TestResponse");
        assertArrayEquals(new int[] {1}, ((ECContainer) response[0]).getIntegerList("Answers"));
        assertEquals(attendee.getParticipant().getMyParticipantId(), response[1]);
    }

    @Test
    public void handRaisedHeartsAndAttentiveness() throws Exception {
        Participants.Events canRaise = new Participants.Events(attendee.getRaiseHand(), "canRaiseHand", "receiveToggleHand");
        Participants.Events hearts = new Participants.Events(organizer.getHearts(), "heartReceived");
        organizer.getRaiseHand().setCanRaiseHand(true);
        assertEquals(true, canRaise.await("canRaiseHand")[0]);
        attendee.getRaiseHand().raiseHand(true);
        assertEquals(true, canRaise.await("receiveToggleHand")[1]);
        attendee.getHearts().sendHeart();
        assertEquals(attendee.getParticipant().getMyParticipantId(), hearts.await("heartReceived")[0]);
        organizer.getAttentiveness();
        attendee.getAttentiveness().setInattentive();
        long end = System.currentTimeMillis() + 20000;
        while (!organizer.getAttentiveness().getAllAttentivenessData().containsKey(attendee.getParticipant().getMyParticipantId())
                && System.currentTimeMillis() < end) Thread.sleep(100);
        assertTrue(organizer.getAttentiveness().getAllAttentivenessData().containsKey(attendee.getParticipant().getMyParticipantId()));
    }

    @Test
    public void organizerSettingsReachTheAttendee() throws Exception {
        Participants.Events handouts = new Participants.Events(attendee.getHandout(), "handoutsUpdated");
        Participants.Events share = new Participants.Events(attendee.getSocialShare(), "shareMessageUpdated", "shareAbilityToggled");
        Participants.Events video = new Participants.Events(attendee.getVideoPush(), "VideoSharingState");
        Participants.Events messages = new Participants.Events(attendee.getHandout());
        attendee.getMessageChannel().on("WelcomeNote", messages.record("WelcomeNote"));
        publish(organizer, "G2WHandoutsUpdated", value("Value", 2));
        assertEquals(2, handouts.await("handoutsUpdated")[0]);
        assertTrue(attendee.getHandout().areHandoutsAvailable());
        organizer.getSocialShare().setShareMessage("Join us at the webinar");
        organizer.getSocialShare().setCanShare(true);
        assertEquals("Join us at the webinar", share.await("shareMessageUpdated")[0]);
        assertEquals(true, share.await("shareAbilityToggled")[0]);
        ECContainer state = value("State", "playing");
        state.setString("appUrl", "https://video.example/1");
        publish(organizer, "VideoSharingState", state);
        assertArrayEquals(new Object[] {"playing", "https://video.example/1"}, video.await("VideoSharingState"));
        publish(organizer, "WelcomeNote", value("Value", "hello"));
        assertEquals("hello", ((ECContainer) messages.await("WelcomeNote")[0]).getString("Value"));
    }

    @Test
    public void audioByVoipThenByPhoneWithMuteAndSpeakers() throws Exception {
        // a normal permission of the manifest, granted at install on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        IAudio audio = attendee.getAudio();
        Participants.Events events = new Participants.Events(audio, "controlChannelConnected", "association",
                "speakerChanged", "muteStateChanged", "controlChannelDisconnected");
        assertTrue(audio.connect(IAudio.ConnectionType.VOIP));
        events.await("controlChannelConnected");
        Object[] association = events.await("association");
        assertEquals(IAudio.ConnectionType.VOIP, association[0]);
        int voip = (Integer) association[1];
        assertEquals(Arrays.asList(voip), events.await("speakerChanged")[0]);
        audio.muteSelf(true, voip);
        while (events.await("muteStateChanged")[1] != IAudio.MuteState.SELF_MUTED) { }
        audio.forceMuteParticipant(voip);
        while (events.await("muteStateChanged")[1] != IAudio.MuteState.ORGANIZER_MUTED) { }
        assertTrue(audio.disconnect());
        events.await("controlChannelDisconnected");

        assertTrue(audio.connect(IAudio.ConnectionType.PSTN));
        association = events.await("association");
        assertEquals(IAudio.ConnectionType.PSTN, association[0]);
        assertEquals(voip, association[2]);
    }

    @Test
    public void phoneCallerNamedInTheOrganizersView() throws Exception {
        organizer.update(new JSONObject().put("name", "Olive Organizer").put("email", "olive@example.com")); // as the app's ParticipantDelegate does
        Participants.Events callers = new Participants.Events(organizer.getUnidentifiedCaller(), IUnidentifiedCaller.unidentifiedCallerUpdated);
        assertTrue(organizer.getAudio().connect(IAudio.ConnectionType.PSTN)); // an unidentified phone connection on the bridge
        for (long end = System.currentTimeMillis() + 20000; !callers.seen(IUnidentifiedCaller.unidentifiedCallerUpdated)
                && System.currentTimeMillis() < end; Thread.sleep(100)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the delay before a caller is named
        }
        assertEquals("Caller 1", ((IParticipantData) callers.await(IUnidentifiedCaller.unidentifiedCallerUpdated)[0]).getName());
    }

    @Test
    public void presentersScreenIsAssembledIntoTheShownBitmap() throws Exception {
        Presenter presenter = new Presenter(sessionId);
        IScreenViewing viewing = attendee.getScreenViewing();
        Participants.Events screen = new Participants.Events(viewing, "started", "errorOccurred");
        viewing.subscribe(this, screen.record("screenImageUpdated")); // as the app's ScreenViewingDelegate does
        organizer.getParticipant().setPresenter(presenter.session.getParticipantId());
        Bitmap shared = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        shared.eraseColor(Color.rgb(200, 30, 40));
        presenter.present(shared);
        screen.await("started");
        Bitmap shown = (Bitmap) screen.await("screenImageUpdated")[0];
        assertEquals(32, shown.getWidth());
        assertEquals(48, shown.getHeight());
        assertFalse("a tile failed to decode", screen.seen("errorOccurred")); // the events come in order
        presenter.session.leave();
    }

    @Test
    public void capturedScreenIsTiledSentAndSeenByTheAttendee() throws Exception {
        IScreenViewing viewing = attendee.getScreenViewing();
        Participants.Events screen = new Participants.Events(viewing, "started", "errorOccurred");
        viewing.subscribe(this, screen.record("screenImageUpdated"));
        organizer.getParticipant().setPresenter(organizer.getParticipant().getMyParticipantId());
        IScreenCapture capture = organizer.getScreenCapture(); // as the app's ScreenCapturePermissionActivity does
        capture.authorize(Activity.RESULT_OK, Participants.screenCaptureConsent());
        capture.start();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.await("started");
        Bitmap shown = (Bitmap) screen.await("screenImageUpdated")[0];
        assertEquals(320, shown.getWidth());
        assertEquals(470, shown.getHeight());
        assertFalse("a tile failed to decode", screen.seen("errorOccurred"));
        capture.stop();
        Compatibility.clearOverrides();
    }

    @Test
    public void materialsAndHtmlActivity() throws Exception {
        organizer.getMaterial();
        Participants.Events materials = new Participants.Events(attendee.getMaterial(), "canViewMaterials", "materialsUpdated");
        Participants.Events activity = new Participants.Events(attendee.getHtmlActivity(), "activityStarted", "activityEnded");
        publish(organizer, "AllCanViewMaterials", value("Value", true));
        assertEquals(true, materials.await("canViewMaterials")[0]);
        Presenter panelist = new Presenter(sessionId);
        ChatChannel materialChannel = new ChatChannel(panelist.session, 61, 2000, null);
        materialChannel.start();
        ECContainer agenda = value("MimeType", "text/html");
        agenda.setInt64("MaterialID", 5);
        agenda.setString("URL", "https://materials.example/agenda");
        Vector<ECContainer> list = new Vector<>();
        list.add(agenda);
        ECContainer message = new ECContainer();
        message.setContainerList("Materials", list);
        materialChannel.send(message);
        MaterialInfoList received = (MaterialInfoList) materials.await("materialsUpdated")[0];
        assertEquals("https://materials.example/agenda", received.getMaterialInfoList().get(0).getUrl());
        panelist.session.leave();

        int me = attendee.getParticipant().getMyParticipantId();
        ECContainer mine = value("token", "activity-token");
        mine.setInt64("participantId", me);
        mine.setString("breakoutKey", "b1");
        mine.setString("groupId", "g1");
        Vector<ECContainer> activities = new Vector<>();
        activities.add(mine);
        ECContainer start = new ECContainer();
        start.setContainerList("activities", activities);
        publish(organizer, "StartActivity2", start);
        activity.await("activityStarted");
        assertEquals("activity-token", attendee.getHtmlActivity().getMyActivityParticipantInfoMap().get(me).getToken());
        ECContainer ended = value("participantId", me);
        activities.set(0, ended);
        ECContainer end = new ECContainer();
        end.setContainerList("activities", activities);
        publish(organizer, "EndActivity", end);
        assertTrue(((Map<?, ?>) activity.await("activityEnded")[0]).containsKey(me));
    }
}
