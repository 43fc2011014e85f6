/*
 * Opens an email chooser prefilled for either feedback or a problem report. Both flows read the
 * app version from the package manager and treat a stored auth state as meaning the user is an
 * organizer, which picks the subject. They format the body with the app name, version, device,
 * Android release and webinar key, then pass the result to sendEmail, which builds a mailto URI
 * and starts the chooser. The no-argument variants pass "N/A" as the webinar key.
 */
package com.pelvaro.saas.gototraining.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;

public class FeedbackController implements IFeedbackController {

    private Context context;
    private IAuthSharedPreferencesManager authSharedPreferencesManager;

    public FeedbackController(Context context, IAuthSharedPreferencesManager authSharedPreferencesManager) {
        this.context = context;
        this.authSharedPreferencesManager = authSharedPreferencesManager;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void sendFeedback() {
        sendFeedback("N/A");
    }

    /**
     * @inheritDoc
     */
    @Override
    public void sendFeedback(String webinarKey) {

        String version = null;

        try {
            // Any lookup failure is swallowed and leaves version null, which the formatted body
            // then shows as the text "null". For example, versionName "3.2" and versionCode 41
            // give "3.2 41".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName + " " + packageInfo.versionCode;
        } catch (Exception e) {

        }

        // hasAuthState only chooses the organizer wording; no other check of the user's role
        // happens here.
        boolean isOrganizer = authSharedPreferencesManager.hasAuthState();

        String subjectTemplate = context.getString((isOrganizer ? R.string.feedback_organizer_subject : R.string.feedback_subject));
        String subject = String.format(subjectTemplate, context.getString(R.string.app_name));
        // The argument order must match the placeholders of the string resource: app name,
        // version, device details, Android release, then webinar key.
        String emailText = context.getString(R.string.feedback_email_text, context.getString(R.string.app_name), version, getDeviceDetails(), getAndroidVersion(), webinarKey);

        sendEmail(subject, emailText, context.getString(R.string.send_feedback));
    }

    /**
     * @inheritDoc
     */
    @Override
    public void reportProblem() {
        reportProblem("N/A");
    }

    /**
     * @inheritDoc
     */
    @Override
    public void reportProblem(String webinarKey) {

        String version = null;

        try {
            // Same version lookup as in sendFeedback, with the same null result on failure.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName + " " + packageInfo.versionCode;
        } catch (Exception e) {

        }

        boolean isOrganizer = authSharedPreferencesManager.hasAuthState();

        // Uses the report-problem subject and body resources and otherwise follows the same steps
        // as sendFeedback.
        String subjectTemplate = context.getString((isOrganizer ? R.string.report_problem_organizer_subject : R.string.report_problem_subject));
        String subject = String.format(subjectTemplate, context.getString(R.string.app_name));
        String emailText = context.getString(R.string.report_problem_email_text, context.getString(R.string.app_name), version, getDeviceDetails(), getAndroidVersion(), webinarKey);

        sendEmail(subject, emailText, context.getString(R.string.report_problem));
    }

    /**
     * Builds "mailto:" plus the encoded feedback address, followed by encoded subject and body
     * query parameters. The encoding keeps spaces, ampersands and line breaks in the text from
     * breaking the URI. The action string becomes the chooser title.
     */
    private void sendEmail(String subject, String text, String action) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        StringBuilder builder = new StringBuilder();
        builder.append("mailto:");
        builder.append(Uri.encode(context.getString(R.string.feedback_email)));
        builder.append("?subject=");
        builder.append(Uri.encode(subject));
        builder.append("&body=");
        builder.append(Uri.encode(text));

        Uri data = Uri.parse(builder.toString());
        intent.setData(data);

        // The chooser replaces the original intent, so the flag below is set on the chooser
        // intent.
        intent = Intent.createChooser(intent, action);

        // Needed because the stored Context may not be an Activity, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String getDeviceDetails() {
        // Joins the manufacturer and the device code with a single space.
        return Build.MANUFACTURER + " " + Build.DEVICE;
    }

    private static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
