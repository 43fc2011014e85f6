package com.pelvaro.nps.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvaro.nps.R;
import com.pelvaro.nps.controller.INPSController;
import com.pelvaro.nps.controller.NPSController;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * An activity for providing NPS survey rating and comments.
 */
public class NPSSurveyActivity extends ActionBarActivity
        implements INPSController.NPSListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Activity result extra constant for the NPS score (Int)
     */
    public static final String INTENT_EXTRA_SCORE = "score";
    /**
     * Activity result extra constant for the user's NPS comment (String)
     */
    public static final String INTENT_EXTRA_VERBATIM = "verbatim";
    /**
     * Activity startup intent extra constant for the NPS product (String)
     */
    public static final String INTENT_EXTRA_PRODUCT = "product";
    /**
     * Activity startup intent extra constant for the NPS environment (NPSEnvironment)
     */
    public static final String INTENT_EXTRA_ENVIRONMENT = "environment";
    /**
     * Activity startup intent extra constant for the NPS queue name (String)
     */
    public static final String INTENT_EXTRA_QUEUE_NAME = "queueName";
    /**
     * Activity startup intent extra constant for the NPS metadata (HashMap)
     */
    public static final String INTENT_EXTRA_METADATA = "metadata";

    private MenuItem sendMenuItem;
    private NPSSeekBar npsSeekBar;
    private EditText emailEditText;
    private EditText verbatimEditText;
    private HashMap <String, String> metadata;
    private INPSController npsController;
    private String product;

    /**
     * Starts the activity which handles the NPS survey dialog.
     *
     * @param product Getfeedback's product code from registration
     * @param environment Getfeedback's environment from registration
     * @param queueName Server queue to which to post NPS response.
     * @param requestCode Will be returned on activity completion.
     * @param startingActivity Activity where user is being queried for NPS score
     */
    public static void startForResult(String product, NPSController.NPSEnvironment environment,
                                      String queueName, int requestCode,
                                      Activity startingActivity) {
        // No metadata is passed here, so the extra is stored as null and onCreate reads back null
        // metadata.
        startForResult(product, environment, queueName, null, requestCode, startingActivity);
    }

    /**
     * Starts the activity which handles the NPS survey dialog with metadata.
     *
     * @param product Getfeedback's product code from registration
     * @param environment Getfeedback's environment from registration
     * @param queueName Server queue to which to post NPS response.
     * @param metadata Hashmap of metadata for additional survey context
     * @param requestCode Will be returned on activity completion.
     * @param startingActivity Activity where user is being queried for NPS score
     */
    public static void startForResult(String product, NPSController.NPSEnvironment environment,
                                      String queueName,
                                      HashMap<String, String> metadata, int requestCode,
                                      Activity startingActivity) {
        // The arguments are rejected here, in the caller, before any intent is built.
        if(queueName == null || product  == null || environment  == null){
            throw new IllegalArgumentException("queueName, product, and environment arguments must not be null");
        }
        Intent npsActivityIntent = new Intent(startingActivity, NPSSurveyActivity.class);
        npsActivityIntent.putExtra(INTENT_EXTRA_QUEUE_NAME, queueName);
        npsActivityIntent.putExtra(INTENT_EXTRA_PRODUCT, product);
        // The environment travels as a Serializable extra, and onCreate reads it back with
        // getSerializableExtra.
        npsActivityIntent.putExtra(INTENT_EXTRA_ENVIRONMENT, environment);
        // HashMap resolves to the Serializable overload of putExtra, and a null map is stored as a
        // null value.
        npsActivityIntent.putExtra(INTENT_EXTRA_METADATA, metadata);
        startingActivity.startActivityForResult(npsActivityIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nps_activity_layout);

        Intent intent = getIntent();
        // The check is repeated because the activity can be started without startForResult.
        // hasExtra only tests that the key exists, so a key mapped to null still passes.
        if( !intent.hasExtra(INTENT_EXTRA_QUEUE_NAME) || !intent.hasExtra(INTENT_EXTRA_PRODUCT) ||
            !intent.hasExtra(INTENT_EXTRA_ENVIRONMENT)){
            throw new IllegalArgumentException("queueName, product, and environment intent extras must not be null");
        }
        NPSController.NPSEnvironment environment =
                (NPSController.NPSEnvironment) intent.getSerializableExtra(INTENT_EXTRA_ENVIRONMENT);

        // Set view fields
        displayProductName(getActivityLabel());
        // displayProductName runs before this. If the activity label cannot be found, it formats
        // the prompt with a null label.
        setupToolbar();

        // Parse remaining NPS survey startup parameters
        product = intent.getStringExtra(INTENT_EXTRA_PRODUCT);
        // This is an unchecked raw cast. The result is null whenever no metadata was supplied.
        metadata = (HashMap) intent.getSerializableExtra(INTENT_EXTRA_METADATA);
        String queueName =intent.getStringExtra(INTENT_EXTRA_QUEUE_NAME);

        // Initialize NPS controller to handle network request
        npsController = new NPSController(queueName, environment, this);

        npsSeekBar = (NPSSeekBar) findViewById(R.id.nps_activity_seekbar);
        // The send item is enabled only from onStartTrackingTouch, so the user must touch the bar
        // before any score can be sent.
        npsSeekBar.setOnSeekBarChangeListener(this);

        emailEditText = (EditText)findViewById(R.id.nps_activity_email_edittext);
        verbatimEditText = (EditText)findViewById(R.id.nps_activity_verbatim_edittext);

        // Set colors for EditText view
        setEditTextAppearances();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nps_actionbar_menu, menu);
        // This takes the first item of nps_actionbar_menu as the send action. It stays disabled
        // until the seek bar is first touched.
        sendMenuItem = menu.getItem(0);
        sendMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        String email = emailEditText.getText().toString();
        if (id == R.id.nps_menu_send) {
            // An empty email is accepted as optional. A non-empty one must match the email
            // pattern, or the field shows an error and nothing is sent.
            if(TextUtils.isEmpty(emailEditText.getText().toString()) || isEmailValid(email)) {
                // Returning true only means the send was started. The activity finishes later, in
                // onNPSSent. Other menu items return false without reaching super.
                npsController.sendNPS(npsSeekBar.getProgress(), product, email,
                        verbatimEditText.getText().toString(), metadata, this);
                result = true;
            }
        }
        return result;
    }

    /**
     * Validate email address and display error message
     * Email is valid if it matches the EMAIL_ADDRESS pattern
     */
    private boolean isEmailValid(String email){
        // This also sets the error message on emailEditText as a side effect, so it must run while
        // that field exists.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        boolean result;
        if(pattern.matcher(email).matches()){
            result = true;
        } else {
            emailEditText.setError(getString(R.string.message_invalid_email_error));
            result = false;
        }
        return result;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar close icon cancels without result extras.
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    /**
     * Callback method initiated by NPS Controller to terminate activity
     * @param rating user provided NPS score
     * @param comments user provided NPS verbatim
     */
    @Override
    public void onNPSSent(int rating, String comments) {
        // The score and verbatim returned to the caller are the values the controller reports,
        // under INTENT_EXTRA_SCORE and INTENT_EXTRA_VERBATIM.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(INTENT_EXTRA_SCORE, rating);
        resultIntent.putExtra(INTENT_EXTRA_VERBATIM, comments);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Helper function to display product name from resources in the correct localization
     * @param productDisplayName String displayed to the user referring to sending application.
     */
    private void displayProductName(String productDisplayName) {
        TextView npsQuestionTextView = (TextView) findViewById(R.id.nps_activity_score_prompt_textview);
        npsQuestionTextView.setText(getString(R.string.nps_score_prompt, productDisplayName));
    }

    /**
     * Helper function to create additional styling for the NPS Activity toolbar/actionbar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.npsToolbar);
        // The drawable is mutated before tinting so the color filter does not change other users
        // of the same resource.
        Drawable closeIcon = getResources().getDrawable(R.drawable.ic_close_white);
        // White is the fallback when the theme defines neither the nav icon color nor the title
        // color.
        int colorWhite = getResources().getColor(R.color.white);

        // Check for theme colors
        int navigationIconColor = getColorAttribute(R.attr.nps_nav_icon_color, colorWhite);

        // Tint and set toolbar close icon color
        closeIcon.mutate().setColorFilter(navigationIconColor, PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationIcon(closeIcon);

        // Override toolbar title color
        int titleColor = getColorAttribute(R.attr.nps_title_color, colorWhite);
        toolbar.setTitleTextColor(titleColor);

        // Setup toolbar appearance and functionality
        setSupportActionBar(toolbar);
    }

    /**
     * Helper function to color EditText fields based on customized attributes
     */
    private void setEditTextAppearances() {
        // 1. Get the textColorPrimary from the theme as fallback.
        // 2. Use the NPS nps_editText_textColor style.
        int defaultEditTextColor = getResources().getColor(R.color.default_editText_color);
        // Priority order: nps_editText_textColor first, then the theme's textColorPrimary, then
        // default_editText_color.
        int themeTextColorPrimary = getColorAttribute(android.R.attr.textColorPrimary,
                defaultEditTextColor);
        int editTextColor = getColorAttribute(R.attr.nps_editText_textColor, themeTextColorPrimary);
        emailEditText.setTextColor(editTextColor);
        verbatimEditText.setTextColor(editTextColor);
    }

    /**
     * Helper function that returns the associated value for a given color attribute from the
     * built-in theme resource.
     * <p/>
     * - DO NOT use with typed arrays as this only stores one resource attribute (R.styleable.{})
     * - DO NOT use with styles that make use of resource references, as this only retrieves actual
     * contents of the resource
     *
     * @param id attribute representing resource inside build-in theme file
     * @return integer value of color (returned by TypedArray#getColor())
     */
    private int getColorAttribute(int id, int defaultColor) {
        // A one-element attribute array, so the color is read at index 0. The TypedArray must be
        // recycled after reading and never used afterwards.
        int[] attrs = new int[]{id};
        TypedArray ta = obtainStyledAttributes(attrs);
        int color = ta.getColor(0, defaultColor);
        ta.recycle();
        return color;
    }

    /**
     * Helper function to retrieve this activity's label
     */
    private String getActivityLabel(){
        // This stays null when the component cannot be found, and the caller passes that null into
        // the prompt format.
        String activityLabel = null;
        try {
            PackageManager packageManager = getPackageManager();
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), 0);
            activityLabel = activityInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return activityLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The first touch enables sending, and nothing disables it again.
        sendMenuItem.setEnabled(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
