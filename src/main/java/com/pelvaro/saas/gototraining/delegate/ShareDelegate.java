/*
 * Builds Android share intents for a webinar and tracks, from session events, whether sharing is
 * allowed and what message to share. setup must run before setShareMessage or setCanShareWebinar,
 * since it fetches the social-share object from the session. It also starts a background logo
 * download when the webinar has a logo URL, and registers listeners that keep canShare and
 * shareMessage current and post an ability-changed event on the bus. createShareIntent renders a
 * branded layout around a screenshot into a bitmap, writes it to a picture file and attaches its
 * URI to a send intent, falling back to a text-only intent when any step throws. The logo written
 * by the download thread is read when the view is decorated, and is still null if the download has
 * not finished or failed.
 */
package com.pelvaro.saas.gototraining.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.commoncomponents.api.ISocialShare;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.api.IShareDelegate;
import com.pelvaro.saas.gototraining.event.session.ShareWebinarAbilityChangedEvent;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ShareDelegate implements IShareDelegate{

    private static final String TAG = ShareDelegate.class.getName();

    private IWebinarInfo webinarInfo;
    private ISocialShare socialShare;
    private String shareMessage;
    /**
     * Starts false and is changed only by the shareAbilityToggled listener; isShareEnabled needs
     * it true and a non-null message.
     */
    private boolean canShare = false;
    /**
     * Written by the download thread and null until then, which makes decorateShareView hide the
     * logo.
     */
    private Bitmap logoBitmap;
    private ISession session;
    private Bus bus;
    private SessionEventBuilder sessionEventBuilder;

    public ShareDelegate(ISession session, IWebinarInfo webinarInfo, Bus bus, SessionEventBuilder sessionEventBuilder) {
        this.session = session;
        this.webinarInfo = webinarInfo;
        this.bus = bus;
        this.sessionEventBuilder = sessionEventBuilder;
    }

    public void setup(){

        String logoUrl = webinarInfo.getBrandingLogoUrl();
        if (logoUrl != null) {
            downloadLogoImage(logoUrl);
        }

        socialShare = session.getSocialShare();
        // The first event argument is cast to boolean; every change is posted on the bus, but only
        // enabling is also reported to telemetry.
        socialShare.on("shareAbilityToggled", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... objects) {
                canShare = (boolean)objects[0];
                bus.post(new ShareWebinarAbilityChangedEvent(canShare));
                if (canShare) {
                    sessionEventBuilder.onShareWebinarEnabled();
                }
                return false;
            }
        });

        socialShare.on("shareMessageUpdated", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... objects) {
                shareMessage = (String)objects[0];
                return false;
            }
        });
    }

    /**
     * The layout is inflated against a throwaway FrameLayout with attach false so its layout
     * params resolve without adding it anywhere; since it is never on screen it is measured, laid
     * out and drawn by hand. Any exception, such as a bad branding color, yields the text-only
     * intent from createShareIntent().
     */
    public Intent createShareIntent(Context context, Bitmap screenShotBitmap) {
        Intent intent = null;
        try {
            final View shareView = LayoutInflater.from(context).inflate(R.layout.share_layout, new FrameLayout(context), false);
            decorateShareView(shareView);

            ImageView screenshot = (ImageView) shareView.findViewById(R.id.share_screenshot);
            screenshot.setImageBitmap(screenShotBitmap);

            shareView.measure(-2, -2);

            Bitmap decoratedBitmap =
                    Bitmap.createBitmap(shareView.getMeasuredWidth(), shareView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(decoratedBitmap);
            shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
            shareView.draw(canvas);

            // bitmapToJPEGUri returns null when writing fails, which gives an intent without an
            // image instead of reaching the catch.
            Uri uri = bitmapToJPEGUri(decoratedBitmap);
            intent = constructShareIntent(uri);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create a decorated bitmap", e);
            intent = createShareIntent();
        }

        return intent;
    }

    public Intent createShareIntent() {
        return constructShareIntent(null);
    }

    /**
     * Only forwards to the share object; the local field changes only when the shareMessageUpdated
     * listener runs.
     */
    public void setShareMessage(String shareMessage){
        socialShare.setShareMessage(shareMessage);
    }

    public String getShareMessage(){
        return shareMessage;
    }

    public void setCanShareWebinar(boolean canShare){
        socialShare.setCanShare(canShare);
    }

    @Override
    public boolean isShareEnabled(){
        // Example: sharing toggled on but no shareMessageUpdated event yet gives false.
        return canShare && shareMessage != null;
    }

    private void decorateShareView(View shareViewLayout) {
        LinearLayout shareViewTitleBackground = (LinearLayout) shareViewLayout.findViewById(R.id.share_titlebar_layout);
        ImageView logo = (ImageView)shareViewLayout.findViewById(R.id.share_logo);
        TextView subjectText = (TextView)shareViewLayout.findViewById(R.id.share_subject);

        // Branding colors are hex without a leading '#', so one is prepended; null falls back to
        // white here and grey text below. A value Color.parseColor rejects throws
        // IllegalArgumentException, which createShareIntent catches.
        shareViewTitleBackground.setBackgroundColor(Color.parseColor(webinarInfo.getBrandingBackgroundColor() == null ? "#FFFFFF" : "#" + webinarInfo.getBrandingBackgroundColor()));
        logo.setVisibility(logoBitmap == null ? View.GONE : View.VISIBLE);
        logo.setImageBitmap(logoBitmap);
        subjectText.setText(webinarInfo.getSubject());
        subjectText.setTextColor(Color.parseColor(webinarInfo.getBrandingHeaderColor() == null ? "#4A4A4A" : "#" + webinarInfo.getBrandingHeaderColor()));
    }

    private Uri bitmapToJPEGUri(Bitmap decoratedBitmap) {
        try {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The millisecond timestamp in the name keeps each share from overwriting an earlier
            // file.
            File shareImage = new File(path, "GoToWebinar-" + System.currentTimeMillis() + ".png");
            FileOutputStream fileOutPutStream = new FileOutputStream(shareImage);
            decoratedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream);
            fileOutPutStream.flush();
            fileOutPutStream.close();

            return Uri.parse("file://" + shareImage.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "Failed to construct share intent!", e);
            return null;
        }
    }

    private Intent constructShareIntent(Uri JPEGUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // The text extra is null if no shareMessageUpdated event has arrived yet; the stream extra
        // is added only when an image was written.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

        if (JPEGUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, JPEGUri);
        }

        return shareIntent;
    }

    /**
     * The fetch runs on a new thread so the caller of setup is not blocked by the network; a
     * failure is only logged and the logo stays null, and decodeStream also returns null for data
     * it cannot decode.
     */
    private void downloadLogoImage(final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream is = (InputStream) new URL(url).getContent();
                    logoBitmap = BitmapFactory.decodeStream(is);
                } catch (Exception e) {
                    Log.d(TAG, "Failed to download logo!");
                }
            }
        }.start();
    }
}
