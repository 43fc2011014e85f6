/*
 * Shows a widget item's title and description in a dialog layout and can read them aloud with
 * text-to-speech. onCreate asks the system to check for speech data, and only a passing check
 * creates the engine. Only a successful onInit enables the read button and hooks completion.
 * Reading to the end closes the activity, the join button passes the launching intent to the
 * widget service, and onDestroy releases the engine.
 */
package com.seltaren.universal.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.miscellaneous.G2MWidgetService;

import java.util.HashMap;
import java.util.Locale;

public class WidgetDescriptionActivity extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
    /**
     * Stays null until the speech-data check passes; every button handler checks for null first.
     */
    private TextToSpeech tts = null;

    private String text;

    /**
     * The launching intent, kept so the join button can pass it to the widget service unchanged.
     */
    private Intent intent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 matches the check started in onCreate; results for other codes, or a
        // failed check, leave tts null.
        if(requestCode == 0)
        {
            if(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
            {
                // The engine reports readiness asynchronously through onInit on this activity.
                tts = new TextToSpeech(getBaseContext(), this);
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.description_dialog, (ViewGroup)findViewById(R.id.description_dialog_layout_root));
        setContentView(dialog);

        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, 0);

        // A missing extra is concatenated as the text null, so an intent with no title gives
        // Subject: null.
        text = "Subject: " + getIntent().getStringExtra("title") + "\r\n" + getIntent().getStringExtra("descr");
        TextView descView = (TextView) dialog.findViewById(R.id.descriptionText);
        if(descView != null)
        {
            descView.setText(text);
        }

        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        if(okBtn != null)
        {
            okBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if(tts != null)
                    {
                        tts.stop();
                    }
                    finish();
                }
            });
        }
        Button joinBtn = (Button) dialog.findViewById(R.id.joinSession);
        if(joinBtn != null)
        {
            joinBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The widget service handles the join before speech stops and the dialog
                    // closes.
                    G2MWidgetService.handleWidgetClick(WidgetDescriptionActivity.this.getApplication(), intent);
                    if(tts != null)
                    {
                        tts.stop();
                    }
                    finish();
                }
            });
        }

        Button readBtn = (Button) dialog.findViewById(R.id.readBtn);
        if(readBtn != null)
        {
            readBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if(tts != null)
                    {
                        // The engine reports completion only for an utterance that has an id, and
                        // that completion is what ends the activity.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
                        // QUEUE_ADD appends, so pressing read twice queues the text twice.
                        tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                    }
                    else
                    {
                        // With no engine, read instead opens the system screen for installing
                        // speech data.
                        Intent installIntent = new Intent();
                        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        startActivity(installIntent);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        if(tts != null)
        {
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status)
    {
        if(status == TextToSpeech.SUCCESS)
        {
            tts.setLanguage(Locale.US);
            tts.setOnUtteranceCompletedListener(this);

            // The read button is enabled only once the engine is ready.
            Button readBtn = (Button) findViewById(R.id.description_dialog_layout_root).findViewById(R.id.readBtn);
            if(readBtn != null)
            {
                readBtn.setEnabled(true);
            }
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId)
    {
        // Fires after the spoken text finishes, which closes the dialog.
        finish();
    }
}
