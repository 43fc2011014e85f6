/*
 * Base for activities that act through the application's controller. onCreate fetches the
 * controller from G2MApplication, onResume registers the activity as the application's current
 * one, and a handler finishes the activity on message -2.
 */
package com.seltaren.universal.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.miscellaneous.IG2MController;

import unnamed.ActivityCallback;
import unnamed.LogEntry;

/**
 * Base class for activities that request UI actions by calling controller methods.
 */
public class UIControllerChildActivity extends BetterActivity implements ActivityCallback
{
    protected boolean finishRequested = false;

    protected IG2MController controller;

    @Override
    public boolean dispatchMessage(Message msg)
    {
        return super.dispatchMessage(msg);
    }

    /**
     * Only a what value of -2 is acted on: it clears forwardTarget and then finishes; every other
     * message is ignored.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case -2:
                forwardTarget = null;
                finish();
                return;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetched on each creation, so subclasses can use controller only after calling
        // super.onCreate.
        controller = G2MApplication.getController();
    }

    @Override
    protected void onDestroy()
    {
        LogEntry.log("UIControllerChildActivity.onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key is consumed here so no options menu opens; other keys go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ((G2MApplication) getApplication()).setCurrentActivity(this);
    }
    
}
