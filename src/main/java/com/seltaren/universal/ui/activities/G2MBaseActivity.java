package com.seltaren.universal.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.miscellaneous.IG2MController;

import unnamed.ActivityCallback;
import unnamed.DialogFactory;
import unnamed.DialogManager;

/**
 * Adds -5 and 34 to the messages BetterActivity handles. It reports its own resume and destroy to
 * the session handler that sent -5.
 */
public class G2MBaseActivity extends BetterActivity implements ActivityCallback
{
  private ActivityCallback sessionHandler;
  protected IG2MController controller;
  private boolean resumeSent = false;
  /**
   * A Handler made with no looper argument runs on the thread that created it. It only reacts to
   * -2, clearing the target and finishing without passing the message on.
   */
  private Handler messageHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case -2:
        {
          forwardTarget = null;
          finish();
        }
        break;

        default:
          break;
      }
    }
  };

  /**
   * Handles the delivery of a message that was sent to this activity. If the interface was unable to identify
   * the message type, it will be delivered to the forward target, if any, and the code will return false;
   *
   * @param message The message that was sent to the handler
   * @return true if the message has been handled, otherwise false
   */
  @Override
  public boolean handleMessage(Message message)
  {
    boolean result = true;

    // Only messages the base class did not handle get to this switch.
    if (!super.handleMessage(message))
    {
      result = true;

      switch(message.what)
      {
        case -5:
        {
          // The -5 sender, reached through BetterActivity's -3 handling, becomes the handler that
          // later gets -9, -4 and -10.
          sessionHandler = (ActivityCallback) message.obj;
        }
        break;

        case 34:
        {
          if (forwardTarget == null)
          {
            AlertDialog.Builder builder = DialogFactory.createDialog(this,
              5, null, this.getString(R.string.Screen_Sharing_Not_Supported_Message_Title),
              ((G2MApplication)getApplication()).getErrorMessage(message.what));
            DialogManager.getInstance().show(builder, this);
          }
          else
          {
            forwardTarget.handleMessage(message);
          }
        }
        break;

        default:
        {
          // Unknown codes still go to the target, but false is returned either way.
          if (forwardTarget != null)
          {
            forwardTarget.handleMessage(message);
          }

          result = false;
        }
        break;
      }
    }

    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    ((G2MApplication)getApplication()).setChildActivity(this);
    controller = G2MApplication.getController();
  }

  /**
   * -4 makes the session handler drop its forward target before -10 tells it this activity is
   * gone.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if(sessionHandler != null)
    {
      Message msg = new Message();
      msg.what = -4;

      sessionHandler.handleMessage(msg);

      msg = new Message();
      msg.what = -10;
      msg.obj = this;

      sessionHandler.handleMessage(msg);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // resumeSent is never set true in this class, so -9 goes out on every resume once a session
    // handler is known.
    if (resumeSent == false && sessionHandler != null)
    {
      Message msg = new Message();
      msg.what = -9;
      msg.obj = this;

      sessionHandler.handleMessage(msg);
    }
  }
}
