package com.pelvaro.saas.gototraining.ui.activity;

import static com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivityTest.awaitStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.di.join.JoinModule;
import com.pelvaro.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The upcoming webinars, sharing and the organizer joining its own webinar, from the organizer home. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerHomeScreenActivityTest {
    private RecyclerView upcoming;

    @Before
    public void openOrganizerHome() throws Exception {
        upcoming = (RecyclerView) signedInOrganizerHome().get().findViewById(R.id.upcoming_webinars_list);
        until(() -> upcoming.getAdapter().getItemCount() > 0);
    }

    @Test
    public void upcomingListShowsTheOrganizersWebinarsByStart() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < upcoming.getAdapter().getItemCount(); i++) {
            View row = row(upcoming, i);
            rows.add(text(row, R.id.webinar_subject) + ", " + text(row, R.id.total_registrant_count)
                    + (row.findViewById(R.id.session_count).getVisibility() == View.VISIBLE ? ", " + text(row, R.id.session_count) : ""));
        }
        assertEquals(List.of("Quarterly product update, 4 registered", "Board briefing, 1 registered",
                "Release preview, 1 registered", "Onboarding training, 1 registered, 3 sessions"), rows);
    }

    @Test
    public void shareOffersTheWebinarsTimeAndRegistrationLink() throws Exception {
        pick(row(upcoming, 2).findViewById(R.id.more_actions), R.id.action_share_webinar);
        Intent chooser = awaitStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me at Release preview", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // its start and end as scheduled, in the webinar's time zone (America/New_York) rather than the device's
        assertTrue(text, text.matches("\\w{3} \\d{1,2}, \\d{4} \\d{1,2}:00 [AP]M - \\d{1,2}:00 [AP]M E[SD]T"
                + "\nRegister: https://broker.vendor.example/register/345678912"));
    }

    @Test
    public void organizerJoinsOwnWebinarAsPanelist() throws Exception {
        pick(row(upcoming, 0).findViewById(R.id.more_actions), R.id.action_join_webinar);
        Intent joinLink = awaitStartedActivity();
        assertEquals(UrlLaunchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(joinLink, 0).activityInfo.name);
        String panelistKey = joinLink.getData().getLastPathSegment();
        assertEquals("https://broker.vendor.example/join/1000000000000000001/" + panelistKey, joinLink.getDataString());

        Robolectric.buildActivity(UrlLaunchActivity.class, joinLink).setup();
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JoinModule.Role.PANELIST, join.getSerializableExtra("ROLE"));
        assertEquals("1000000000000000001", join.getStringExtra("WEBINAR_ID"));
        assertEquals(panelistKey, join.getStringExtra("USER_ID"));
        assertEquals(HallwayActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());

        // the broker now has the organizer among the webinar's panelists: its summary counts one more staff member
        row(upcoming, 0).performClick();
        WebinarSummaryActivity summary = Robolectric.buildActivity(WebinarSummaryActivity.class, awaitStartedActivity()).setup().get();
        until(() -> text(summary, R.id.more_staff_members).equals("+3 more"));
    }

    /** Signs organizer@pelvaro.example in, as the launcher then finds the login saved, and opens the organizer home. */
    static ActivityController<OrganizerHomeScreenActivity> signedInOrganizerHome() throws Exception {
        StandIns.webServices();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SplashActivityTest.saveOrganizerLogin(splash.authController);
        return Robolectric.buildActivity(OrganizerHomeScreenActivity.class).setup();
    }

    /** Runs the main looper until the condition holds (the broker's answers arrive on it). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The list's row at the position, scrolled into view; null if an answer handled meanwhile took it away. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the view, then the item of the popup menu that it shows. */
    static void pick(View view, int itemId) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = listIn(topWindow(view.getContext()));
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    /** The window shown last, such as a menu's popup. */
    static View topWindow(Context context) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The texts of that view in the list's rows, in order, trimmed (an external co-organizer has no surname); rows
     * without it are skipped. Empty when an answer handled while the list is read takes a row away: read it again.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row == null) return List.of();
            TextView text = (TextView) row.findViewById(id);
            if (text != null) texts.add(text.getText().toString().trim());
        }
        return texts;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
