package com.pelvaro.saas.gototraining.ui.activity;

import static com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivityTest.awaitStartedActivity;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.row;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.signedInOrganizerHome;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.topWindow;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.until;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.loaded;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.standins.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * On a phone of 360 by 740 dp, the ways in from the first screen, taken by touch: each control touched gets the touch,
 * and each control and text shown on the screens reached has a size and lies on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    @Test
    public void waysInFromTheStartAreTouchedAndFitThePhone() throws Exception {
        StandIns.webServices();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, awaitStartedActivity()).setup().get();
        fits(home);
        tap(home.findViewById(R.id.sign_in_link));
        assertEquals(AuthActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());

        ActionMenuView menu = (ActionMenuView) home.findViewById(R.id.menu_view);
        tap(menu.getChildAt(menu.getChildCount() - 1));
        tap(item(topWindow(home), home.getString(R.string.top_faqs)));
        TopFaqsActivity faqs = Robolectric.buildActivity(TopFaqsActivity.class, awaitStartedActivity()).setup().get();
        RecyclerView faqList = (RecyclerView) faqs.findViewById(R.id.top_faqs_list);
        tap(row(faqList, 0).findViewById(R.id.faq_title));
        assertEquals(View.VISIBLE, row(faqList, 0).findViewById(R.id.faq_content).getVisibility());
        fits(faqs);

        ActivityController<OrganizerHomeScreenActivity> organizerHome = signedInOrganizerHome();
        RecyclerView upcoming = (RecyclerView) organizerHome.get().findViewById(R.id.upcoming_webinars_list);
        until(() -> upcoming.getAdapter().getItemCount() > 0);
        fits(organizerHome.get());
        tap(row(upcoming, 0));
        WebinarSummaryActivity summary = loaded(open(organizerHome, WebinarSummaryActivity.class).get());
        until(() -> summary.findViewById(R.id.organizer_join_bottom_sheet).isShown());
        tap(summary.findViewById(R.id.organizer_join_bottom_sheet_got_it));
        until(() -> !summary.findViewById(R.id.organizer_join_bottom_sheet).isShown());
        fits(summary);
    }

    /** Touches the middle of the view as a finger does; the touch must reach that view (or the row it is part of). */
    private static void tap(View view) {
        View root = view.getRootView();
        fitsOn(view, root);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        View touched = root;
        for (Object target; touched instanceof ViewGroup
                && (target = ReflectionHelpers.getField(touched, "mFirstTouchTarget")) != null; ) {
            touched = ReflectionHelpers.getField(target, "child");
        }
        assertTrue(describe(view) + " is not reached by a touch, " + describe(touched) + " is",
                touched == view || isInside(touched, view) || isInside(view, touched));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list clicks once its pressed state has shown
    }

    /** Every control and text the screen shows has a size and lies on the screen (across it, in a scrolling list). */
    private static void fits(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        fitsAll(screen.getWindow().getDecorView(), screen.getWindow().getDecorView());
    }

    private static void fitsAll(View view, View root) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.isClickable() || view instanceof TextView && ((TextView) view).getText().length() > 0) fitsOn(view, root);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fitsAll(((ViewGroup) view).getChildAt(i), root);
        }
    }

    private static void fitsOn(View view, View root) {
        assertTrue(describe(view) + " is not shown", view.isShown());
        assertTrue(describe(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean scrolled = false;
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            scrolled |= parent instanceof ScrollView || parent instanceof AbsListView || parent instanceof RecyclerView;
        }
        assertTrue(describe(view) + " is off the screen", at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth()
                && (scrolled || at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight()));
    }

    private static boolean isInside(View view, View group) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == group) return true;
        }
        return false;
    }

    private static String describe(View view) {
        String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + name + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }

    /** The view in the window that shows that text. */
    private static View item(View window, String text) {
        if (window instanceof TextView && text.equals(((TextView) window).getText().toString())) return window;
        for (int i = 0; window instanceof ViewGroup && i < ((ViewGroup) window).getChildCount(); i++) {
            View found = item(((ViewGroup) window).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
