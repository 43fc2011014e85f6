package com.pelvaro.saas.gototraining;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.ActionMenuView;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.commoncomponents.Participants;
import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.commoncomponents.api.IQAndAMessage;
import com.pelvaro.commoncomponents.api.IScreenViewing;
import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.attentiveness.data.IAttentivenessData;
import com.pelvaro.commoncomponents.participant.IParticipantData;
import com.pelvaro.commoncomponents.screencapture.Presenter;
import com.pelvaro.commoncomponents.screenviewing.rendering.TensileImageView;
import com.pelvaro.saas.gototraining.networking.data.session.Handout;
import com.pelvaro.saas.gototraining.ui.activity.ScreenCapturePermissionActivity;
import com.pelvaro.saas.gototraining.ui.activity.SessionActivity;
import com.pelvaro.video.VideoSurfaceView;
import com.seltaren.foundation.utils.ECContainer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Scanner;
import java.util.Vector;
import java.util.stream.Stream;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.pelvaro.commoncomponents.Participants.publish;
import static com.pelvaro.commoncomponents.Participants.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-session jobs through the app: a registrant (or a panelist) opens the join link of a webinar in
 * session and the app joins it; the organizer's desktop app (a participant of the same session library) is in the
 * session before it, and plays its part in each job.
 */
@RunWith(RobolectricTestRunner.class)
public class InSessionJobsTest {
    private static final String LIVE = "1000000000000000001", ALICE = "110000001", CORA = "3000000000000000002",
            PAUL = "3000000000000000001";
    private ISession organizer;
    private AppJoin app;
    private SessionActivity screen;

    @Before
    public void organizerStarts() throws Exception {
        // a normal permission of the manifest, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        organizer = AppJoin.organizer(LIVE, CORA, null);
    }

    @After
    public void organizerEnds() throws Exception {
        organizer.endSession();
    }

    private void joinAsAttendee() throws Exception {
        app = new AppJoin(AppJoin.attendeeLink(LIVE, ALICE));
        screen = app.inSession();
    }

    /** The session screen's toolbar item, when it is shown. */
    private MenuItem shown(int id) {
        MenuItem item = ((ActionMenuView) screen.findViewById(R.id.menu_view)).getMenu().findItem(id);
        return item != null && item.isVisible() ? item : null;
    }

    private void tap(int id) throws InterruptedException {
        ((ActionMenuView) screen.findViewById(R.id.menu_view)).getMenu().performIdentifierAction(app.until(() -> shown(id)).getItemId(), 0);
    }

    /** The event of the organizer's session, the app running meanwhile. */
    private Object[] await(Participants.Events events, String name) throws InterruptedException {
        app.until(() -> events.seen(name));
        return events.await(name);
    }

    /** What the broker answers on a path of the webinar (/api/webinars/{key}/…). */
    private static JSONObject broker(String path) throws Exception {
        URL url = new URL(AppJoin.BROKER + "/api/webinars/" + LIVE + "/" + path);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The collaboration session that the app joined. */
    private long sessionId() throws Exception {
        return Long.parseLong(app.polarisEvent("joinSession").getString("ga_id_session_mcs"));
    }

    /** This join's Polaris event of that name and value, once the collector has it. */
    private JSONObject polaris(String name, String key, String value) throws InterruptedException {
        return app.until(() -> {
            try {
                return app.polarisEvents(name).stream().filter(e -> value.equals(e.optString(key))).findFirst().orElse(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The drawable resource of a toolbar item's icon, when the item is shown. */
    private int icon(int id) {
        MenuItem item = shown(id);
        return item == null ? 0 : shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** Whether the session's notification has a button of that title. */
    private boolean notificationButton(int title) {
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (n.actions != null) for (Notification.Action a : n.actions) if (a.title.toString().equals(screen.getString(title))) return true;
        }
        return false;
    }

    /** Whether a text view on the screen shows the text, once the screen is drawn (as the device draws its frames). */
    private boolean shows(String text) {
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return shows(decor, text);
    }

    /** The first view of that class in the view's tree, if any. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The attentiveness of the attendees as the organizer has it. */
    private Stream<IAttentivenessData> attentiveness() {
        return organizer.getAttentiveness().getAllAttentivenessData().values().stream();
    }

    @Test
    public void handRaisedAndLoweredHeartsAndAttentiveness() throws Exception {
        joinAsAttendee();
        organizer.getRaiseHand().setCanRaiseHand(true);
        tap(R.id.action_raise_hand);
        app.until(() -> screen.getString(R.string.notification_action_lower_hand).equals(shown(R.id.action_raise_hand).getTitle()));
        tap(R.id.action_raise_hand);
        app.until(() -> screen.getString(R.string.notification_action_raise_hand).equals(shown(R.id.action_raise_hand).getTitle()));

        Participants.Events hearts = new Participants.Events(organizer.getHearts(), "heartReceived");
        publish(organizer, "G2M_STARTBROADCAST", value("Value", true));
        app.until(() -> screen.findViewById(R.id.fab).isShown());
        screen.findViewById(R.id.fab).performClick();
        assertEquals(1, await(hearts, "heartReceived")[1]);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen); // the app goes to the background
        app.until(() -> attentiveness().anyMatch(a -> !a.isAttentive()));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        app.until(() -> attentiveness().allMatch(IAttentivenessData::isAttentive));
    }

    @Test
    public void questionAnsweredPubliclyAndPrivately() throws Exception {
        joinAsAttendee();
        Participants.Events questions = new Participants.Events(organizer.getQAndA(), "questionReceived");
        publish(organizer, "AllCanAskQuestions", value("Value", true));
        tap(R.id.action_qanda);
        app.until(() -> (EditText) screen.findViewById(R.id.send_message_edit_text)).setText("When are the slides sent?");
        screen.findViewById(R.id.send_message_button).performClick();
        IQAndAMessage asked = (IQAndAMessage) await(questions, "questionReceived")[0];
        assertEquals("When are the slides sent?", asked.getQuestionText());

        Presenter panelist = new Presenter(sessionId()); // a panelist of the desktop app answers
        panelist.answer(asked, "Tomorrow", true);
        app.until(() -> shows("Q: When are the slides sent?") && shows("A: Tomorrow"));
        panelist.answer(asked, "By e-mail", false);
        app.until(() -> shows("A: By e-mail") && shows("Paul Panelist answered privately"));
        panelist.session.leave();
    }

    @Test
    public void pollAnsweredAndResultsShown() throws Exception {
        joinAsAttendee();
        ECContainer poll = Participants.poll("p1", "Coffee or tea?", "Coffee", "Tea");
        publish(organizer, "PollsOrTestsOperation", poll);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) screen.findViewById(R.id.sliding_layout);
        ListView answers = app.until(() -> shows("Tea") && panel.getPanelState() == PanelState.EXPANDED
                ? (ListView) screen.findViewById(R.id.poll_list_view) : null);
        answers.performItemClick(answers.getAdapter().getView(1, null, answers), 1, 1);
        screen.findViewById(R.id.poll_submit_button).performClick();
        app.until(() -> shows(screen.getString(R.string.poll_answered)));
        publish(organizer, "PollsOrTestsOperation", Participants.results(poll, 0, 1));
        app.until(() -> shows("100%"));
    }

    @Test
    public void voipMutedAndUnmutedMutedByTheOrganizerThenPhone() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE); // the device is on a mobile network, in the UK
        shadowOf(telephony).setServiceState(inService);
        shadowOf(telephony).setNetworkCountryIso("gb");
        // the organizer is on the bridge first (this process has one audio engine, which the app's connection takes next)
        Participants.Events audio = new Participants.Events(organizer.getAudio(), "association");
        assertTrue(organizer.getAudio().connect(IAudio.ConnectionType.VOIP));
        audio.await("association");
        joinAsAttendee();
        assertEquals("sa_start", polaris("audioConnect", "sa_type", "voip").getString("sa_status")); // muted as attendees join
        app.until(() -> icon(R.id.action_mute) == R.drawable.ic_menu_muted);
        tap(R.id.action_mute);
        app.until(() -> icon(R.id.action_mute) == R.drawable.ic_menu_unmuted);

        IParticipantData attendee = app.until(() -> organizer.getParticipant().getAllParticipants().stream() // its card names its VoIP connection
                .filter(p -> p.getRole() == IParticipantData.Role.Attendee && p.getVoipConnectionId() != 0).findFirst().orElse(null));
        organizer.getAudio().forceMuteParticipant(attendee.getVoipConnectionId());
        app.until(() -> icon(R.id.action_mute) == R.drawable.ic_mute_disabled);

        tap(R.id.action_audio_option);
        ListView options = app.until(() -> (ListView) screen.findViewById(R.id.audio_option_list));
        app.until(() -> shows("+44") ? (View) options.findViewById(R.id.default_phone_number_layout) : null).performClick(); // the network's country's
        Intent call = app.startedElsewhere(); // the dialler's
        JSONObject audioInfo = broker("webAttendee/" + ALICE + "/joinInfo").getJSONObject("audio");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+442079460123,," + audioInfo.getString("accessCode").replace("-", "")
                + String.format("%03d", audioInfo.getJSONObject("connectionParameters").getInt("audioPin")), call.getDataString());
        assertEquals("sa_start", polaris("audioConnect", "sa_type", "pstn").getString("sa_status"));
        assertEquals("audioChange", polaris("featureUse", "sa_state", "pstn").getString("sa_type"));
    }

    /** Taps the handout of the list, and answers it. */
    private Handout tapHandout(String name) throws InterruptedException {
        ListView list = app.until(() -> shows(name) ? (ListView) screen.findViewById(R.id.handouts_list) : null);
        for (int i = 0; i < list.getCount(); i++) {
            Handout handout = (Handout) list.getItemAtPosition(i);
            if (handout.getFileName().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return handout;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** What DownloadManager does with an enqueued download: fetches it to its destination, then tells it is complete. */
    private void download(long id) throws Exception {
        DownloadManager.Request request = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        URLConnection fetch = new URL(shadowOf(request).getUri().toString()).openConnection();
        try (InputStream in = fetch.getInputStream()) {
            Files.copy(in, file.toPath());
        }
        request.setMimeType(fetch.getContentType());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** What the app opened a handout with, through the system's chooser. */
    private Intent opened() {
        Intent chooser = app.startedElsewhere();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A handout that an earlier session downloaded: its file in the handouts' directory (the list as staff get it). */
    private static void downloadedBefore(String name) throws Exception {
        JSONArray list = broker("attendee/" + CORA + "/handouts/").getJSONObject("_embedded").getJSONArray("handouts");
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).getString("filename").equals(name)) continue;
            File file = new File(Environment.getExternalStoragePublicDirectory(Handout.DOWNLOAD_DIRECTORY), name);
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(list.getJSONObject(i).getJSONObject("_links").getJSONObject("file").getString("href")).openStream()) {
                Files.copy(in, file.toPath());
            }
        }
    }

    @Test
    public void handoutsListedOneDownloadedAndOpened() throws Exception {
        // the device's external storage holds its public directories (Robolectric has them apart)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        downloadedBefore("welcome.png");
        joinAsAttendee();
        publish(organizer, "G2WHandoutsUpdated", value("Value", 2));
        tap(R.id.action_handouts);
        app.until(() -> shows("welcome.png"));
        long id = tapHandout("agenda.pdf").getDownloadId();
        download(id);
        app.step();
        tapHandout("agenda.pdf");
        Intent view = opened();
        assertEquals("content://downloads/all_downloads/" + id, view.getDataString());
        assertEquals("application/pdf", view.getType());

        tapHandout("welcome.png"); // on the device already
        view = opened();
        assertEquals("content://com.pelvaro.saas.gototraining.handouts/handouts/welcome.png", view.getDataString());
        assertEquals("image/png", view.getType());
    }

    @Test
    public void presentersScreenShownToALateJoiner() throws Exception {
        Presenter presenter = new Presenter(Long.parseLong(broker("panelists/" + CORA + "/joinInfo")
                .getJSONObject("screenSharing").getString("sessionId")));
        organizer.getParticipant().setPresenter(presenter.session.getParticipantId());
        publish(organizer, "G2M_STARTBROADCAST", value("Value", true));
        presenter.present(Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));
        joinAsAttendee(); // while the presenter's screen is shared
        TensileImageView shown = app.until(() -> find(screen.findViewById(R.id.screen_viewing_container), TensileImageView.class));
        Bitmap image = app.until(() -> shown.getScreenBitmap() != null && shown.getScreenBitmap().getWidth() == 32 ? shown.getScreenBitmap() : null);
        assertEquals(48, image.getHeight());
        presenter.session.leave();
    }

    @Test
    public void panelistPresentsItsScreenToTheOrganizer() throws Exception {
        app = new AppJoin(AppJoin.panelistLink(LIVE, PAUL));
        screen = app.inSession();
        app.until(() -> icon(R.id.action_mute) == R.drawable.ic_menu_muted && notificationButton(R.string.notification_action_unmute)); // joined muted, the notification's button unmutes
        IScreenViewing viewing = organizer.getScreenViewing();
        Participants.Events seen = new Participants.Events(viewing, "started");
        viewing.subscribe(this, seen.record("screenImageUpdated")); // as the app's ScreenViewingDelegate does
        organizer.getParticipant().setPresenter(app.polarisEvent("joinSession").getInt("ga_id_participant"));
        app.until(() -> screen.findViewById(R.id.screen_capture_button) != null && screen.findViewById(R.id.screen_capture_button).isEnabled());
        screen.findViewById(R.id.screen_capture_button).performClick();
        ScreenCapturePermissionActivity permission = app.await(ScreenCapturePermissionActivity.class);
        shadowOf(permission).receiveResult(app.startedElsewhere(), Activity.RESULT_OK, Participants.screenCaptureConsent());
        Bitmap received = (Bitmap) await(seen, "screenImageUpdated")[0];
        assertEquals(320, received.getWidth()); // the device's screen
        assertEquals(470, received.getHeight());
        assertEquals("start", polaris("featureUse", "sa_type", "screenShare").getString("sa_state"));
        Compatibility.clearOverrides();
    }

    @Test
    public void webcamAndVideoPushShown() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a"); // the device that ShadowCPUInfo describes
        joinAsAttendee();
        publish(organizer, "G2M_STARTBROADCAST", value("Value", true));
        ECContainer video = value("sessionId", "vcs-" + sessionId()); // the video conference, as the organizer's app sets it
        video.setString("token", "participant");
        video.setStringList("serverList", new Vector<>(Collections.singletonList("127.0.0.4")));
        publish(organizer, "VcsAttendeeSettings", video);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        organizer.getVideo().connect("127.0.0.4", "vcs-" + sessionId(), "moderator");
        organizer.getVideo().startSharingCamera(new SurfaceView(screen), 0);
        VideoSurfaceView webcam = app.until(() -> find(screen.getWindow().getDecorView(), VideoSurfaceView.class));
        app.until(webcam::isShown);
        assertEquals(organizer.getParticipant().getMyParticipantId(), webcam.getId()); // the organizer's webcam

        ECContainer pushed = value("State", "playing");
        pushed.setString("appUrl", "https://videos.vendor.example/v/42");
        publish(organizer, "VideoSharingState", pushed);
        WebView player = app.until(() -> find(screen.findViewById(R.id.screen_viewing_container), WebView.class));
        assertEquals("https://broker.vendor.example/files/videopush/player.html?state=playing&appUrl="
                + "https%3A%2F%2Fvideos.vendor.example%2Fv%2F42", app.until(() -> shadowOf(player).getLastLoadedUrl()));
        organizer.getVideo().stopCameraSharing();
    }

    @Test
    public void shareMessageSetByTheOrganizerSharedByTheAttendee() throws Exception {
        joinAsAttendee();
        organizer.getSocialShare().setShareMessage("Join me at the Quarterly product update");
        organizer.getSocialShare().setCanShare(true);
        tap(R.id.action_share);
        Intent picker = app.startedElsewhere(); // the system's app picker
        Intent send = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me at the Quarterly product update", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent(send).setClassName("com.example.mail", "com.example.mail.Compose"));
        Intent shared = app.startedElsewhere(); // the mail app the attendee picked
        assertEquals("com.example.mail", shared.getComponent().getPackageName());
        assertEquals("Join me at the Quarterly product update", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
