package com.pelvaro.saas.gototraining;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.ui.activity.SessionActivity;
import com.pelvaro.saas.gototraining.ui.activity.SplashActivity;
import com.pelvaro.standins.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Starts the app as its host does: the stand-ins run, Robolectric creates GoToWebinarApp and launches the manifest's
 * launcher activity, which hands on to the first screen. Writes what that screen shows (its visible texts and
 * controls) to target/start-screen.txt and its picture to target/start-screen.png. Not a test of its own: run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * With -Djoin=&lt;join link&gt; it opens that link instead, as the device does, and writes the screen where the join
 * stops: in session, or at a dialog (password, not found, registration not approved).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.webServices();
        if (System.getProperty("join") != null) {
            join(System.getProperty("join"));
            return;
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (Intent next; (next = nextStartedActivity()) != null; ) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        write("First screen", activity, null);
    }

    /** Opens a join link as the device does (AppJoin) and follows the join until it is in session or a dialog shows. */
    private static void join(String link) throws Exception {
        AppJoin app = new AppJoin(link);
        app.until(() -> ShadowDialog.getLatestDialog() != null || app.screen() instanceof SessionActivity
                && app.screen().findViewById(R.id.menu_view).getVisibility() == View.VISIBLE);
        write("Join screen", app.screen(), ShadowDialog.getLatestDialog());
    }

    private static void write(String label, Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        try (PrintWriter out = new PrintWriter(new File("target/start-screen.txt"), "UTF-8")) {
            out.println(label + ": " + activity.getClass().getSimpleName());
            describe(root, out);
            if (dialog != null) {
                out.println("Dialog:");
                describe(dialog.getWindow().getDecorView(), out);
            }
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream png = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** The launched activities hand on with startActivity, some after a network call; follows them until one stays. */
    private static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static void describe(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.println("  text field: \"" + edit.getText() + "\" (hint \"" + edit.getHint() + "\")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("  " + (view.isClickable() ? "link" : "text") + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            out.println("  button: " + view.getContentDescription() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ActionMenuView) {
            Menu menu = ((ActionMenuView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) out.println("  menu item: " + menu.getItem(i).getTitle());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
