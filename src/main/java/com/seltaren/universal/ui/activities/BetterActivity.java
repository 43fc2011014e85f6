/*
 * Base activity that routes numeric Message codes either to its own dialog and cleanup handling
 * or, while a forward target is registered, to that target. The target is attached and detached by
 * control codes inside handleMessage, so most codes take the local branch only when no target is
 * attached. Across the lifecycle it hands itself to the VoiceEngine singleton on create and resume
 * and hands null on pause. On destroy it strips drawables from the view tree given to
 * setContentView. Subclasses extend handleMessage and rely on a false return for codes it does not
 * know.
 */
package com.seltaren.universal.ui.activities;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;

import roboguice.activity.RoboFragmentActivity;

import unnamed.ActivityCallback;
import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.ErrorLogger;
import unnamed.MeetingRole;
import unnamed.SessionDialogController;
import unnamed.SessionHelper;
import unnamed.SessionInfo;
import unnamed.SettingsFactory;
import unnamed.VoiceEngine;

abstract public class BetterActivity extends RoboFragmentActivity implements ActivityCallback
{
    /**
     * Set only by the setContentView overrides, so only a tree set that way has its drawables
     * cleared on destroy.
     */
    private ViewGroup contentRoot = null;
    /**
     * When non-null, most known codes go here instead of being handled locally; it is protected so
     * subclasses can route to it too.
     */
    protected ActivityCallback forwardTarget = null;

    /**
     * Created by code 16 and used by codes 15 and 17; code 4 dismisses and clears it.
     */
    private SessionDialogController dialogController = null;
    /**
     * Singleton taken at construction and told which activity is current.
     */
    private VoiceEngine lifecycleHelper = VoiceEngine.getInstance();

    /**
     * Walks the tree depth-first and clears the children before the view itself. A view that is
     * not a ViewGroup ends the recursion through the ClassCastException thrown by the cast.
     */
    private void nullViewDrawables(View view)
    {
        if (view != null)
        {
            try
            {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();
                for (int i = 0; i < count; ++i)
                {
                    nullViewDrawables(group.getChildAt(i));
                }
            }
            catch (ClassCastException cce)
            {
                // Means the view isn't a group
            }
            catch (Exception e)
            {
                // After any other failure is logged, the current view's background is still
                // cleared below.
                ErrorLogger.logError("BetterActivity_nullViewDrawablesRecursive()", e);
            }

            this.clearBackground(view);
        }
    }

    private void clearBackground(View view)
    {
        // Drops the view's background and, for an ImageView, its image as well, so the views no
        // longer hold those drawables.
        view.setBackgroundDrawable(null);

        if (ImageView.class.isAssignableFrom(view.getClass()) == true)
        {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
    }

    /**
     * Handles the delivery of a message that was sent to this activity. Most known messages are passed on to the
     * forward target when one is set; unknown messages are left unhandled and the code will return false.
     *
     * @param message The message that was sent to the handler
     * @return true if the message has been handled, otherwise false
     */
    @Override
    public boolean handleMessage(Message message)
    {
        // Only the default branch sets this to false; every listed code reports handled, even when
        // it is passed on.
        boolean result = true;

        switch(message.what)
        {
            case -4:
            {
                // Code -4 detaches the forward target.
                forwardTarget = null;
            }
            break;

            case -3:
            {
                // On code -3, the first sender becomes the forward target and receives a new -5
                // message whose obj is this activity. Once a target exists, later -3 messages are
                // passed to it unchanged.
                if (forwardTarget == null)
                {
                    forwardTarget = (ActivityCallback) message.obj;

                    Message copy = new Message();
                    copy.what = -5;
                    copy.obj = this;
                    forwardTarget.handleMessage(copy);
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case -2:
            {
                // Code -2 passes the message on and detaches the target before finishing, so the
                // activity finishes whether or not a target is attached.
                if (forwardTarget != null)
                {
                    forwardTarget.handleMessage(message);
                    forwardTarget = null;
                }

                finish();
            }
            break;

            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
            case 25:
            case 26:
            case 27:
            case 28:
            case 35:
            case 42:
            case 9006:
            case 9008:
            case 9009:
            case 9010:
            case 9011:
            case 9012:
            {
                // For this group of codes, the connection, if present, is notified of the same
                // code first, whether or not a target is attached.
                ConnectionManager connection = G2MApplication.getInstance().getConnection();

                if (connection != null)
                {
                    connection.notifyEvent(message.what);
                }

                // With no target: doOperation(1), then disabling the controller for a presenter
                // who is not the organizer, then an error dialog with text from getErrorMessage
                // for the code, and finally clearing the session.
                if (forwardTarget == null)
                {
                    ((G2MApplication)getApplication()).doOperation(1);
                    if(MeetingRole.getInstance().isPresenter() && !MeetingRole.getInstance().isOrganizer())
                    {
                        G2MApplication.getController().setEnabled(false);
                    }
                    AlertDialog.Builder builder = DialogFactory.createDialog(BetterActivity.this, 5, null,
                            this.getString(R.string.Unable_To_Join_Session_Title),
                            ((G2MApplication)getApplication()).getErrorMessage(message.what));
                    DialogManager.getInstance().show(builder, BetterActivity.this);
                    SessionHelper.clearSession();
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 3:
            {
                if (forwardTarget == null)
                {
                    // Code 3 only shows an error dialog; no session state changes.
                    AlertDialog.Builder builder = DialogFactory.createDialog(BetterActivity.this,
                            5, null, this.getString(R.string.Voice_service_start_failed_Error_Title),
                            ((G2MApplication)getApplication()).getErrorMessage(message.what));
                    DialogManager.getInstance().show(builder, BetterActivity.this);
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 4:
            {
                // Code 4 dismisses and drops the session dialog, so a later code 17 needs a new
                // code 16 first.
                if (forwardTarget == null)
                {
                    if (dialogController != null)
                    {
                        dialogController.dismiss();
                        dialogController = null;
                    }
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 15:
            {
                ConnectionManager connection = G2MApplication.getInstance().getConnection();

                if (connection != null)
                {
                    // Code 15 notifies the connection with 50, not with 15.
                    connection.notifyEvent(50);
                }

                if (forwardTarget == null)
                {
                    // Relies on a dialog controller created earlier by code 16.
                    dialogController.show();
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 16:
            {
                if (forwardTarget == null)
                {
                    // Code 16 builds a new dialog controller from the SessionInfo in obj,
                    // replacing any earlier one.
                    dialogController = new SessionDialogController(this, (SessionInfo) message.obj);
                    dialogController.update(message.what);
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 17:
            {
                if (forwardTarget == null)
                {
                    // Code 17 updates the existing dialog with its own code.
                    dialogController.update(message.what);
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 41:
            {
                if (forwardTarget == null)
                {
                    AlertDialog.Builder builder = DialogFactory.createDialog(BetterActivity.this, 5, null,
                            this.getString(R.string.G2W_Session_Title),
                            ((G2MApplication)getApplication()).getErrorMessage(message.what));
                    DialogManager.getInstance().show(builder, BetterActivity.this);
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            case 37:
            case 38:
            {
                // Codes 37 and 38 are handled locally even when a target is set, and 37 first sets
                // the settings flag.
                if (message.what == 37)
                {
                    SettingsFactory.getInstance().setFlag(true);
                }
                ((G2MApplication) getApplication()).doOperation(1);
                SessionHelper.clearSession();
                // obj must hold a SessionHelper.ErrorDetails for these codes.
                SessionHelper.handleError(BetterActivity.this, message.what, (SessionHelper.ErrorDetails) message.obj);
            }
            break;

            case 9007:
            {
                ConnectionManager connection = G2MApplication.getInstance().getConnection();

                if (connection != null)
                {
                    connection.notifyEvent(9007);
                }

                // Unlike the group above, code 9007 clears the session before showing the dialog
                // and runs doOperation(12) after it.
                if (forwardTarget == null)
                {
                    SessionHelper.clearSession();
                    AlertDialog.Builder builder = DialogFactory.createDialog(BetterActivity.this, 5, null,
                            this.getString(R.string.Unable_To_Join_Session_Title),
                            ((G2MApplication)getApplication()).getErrorMessage(message.what));
                    DialogManager.getInstance().show(builder, BetterActivity.this);
                    ((G2MApplication)getApplication()).doOperation(12);
                }
                else
                {
                    forwardTarget.handleMessage(message);
                }
            }
            break;

            default:
            {
                // Unknown codes are not forwarded here; subclasses decide what to do with the
                // false result.
                result = false;
            }
            break;
        }

        return result;
    }

    /**
     * Delegates to handleMessage, so subclass overrides apply to this entry point too.
     */
    public boolean dispatchMessage(Message message)
    {
        return handleMessage(message);
    }

    /**
     * Same delegation as dispatchMessage.
     */
    public boolean onHandlerMessage(Message message)
    {
        return handleMessage(message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        AppUtils.applyConfiguration(newConfig);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The engine is given this activity before super.onCreate runs.
        lifecycleHelper.setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs after super.onDestroy; clears the recorded tree, drops the reference and requests a
        // collection.
        if (contentRoot != null)
        {
            nullViewDrawables(contentRoot);
        }
        contentRoot = null;
        System.gc();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared on pause and set again in onResume, so between those calls the engine holds
        // null.
        lifecycleHelper.setActivity((FragmentActivity) null);
        System.gc();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume()
    {
        System.gc();
        super.onResume();
        lifecycleHelper.setActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Only gaining focus is reported to the engine.
        if (hasFocus)
        {
            lifecycleHelper.onFocus();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        // The cast requires the content view to be a ViewGroup; a plain View throws
        // ClassCastException here.
        contentRoot = (ViewGroup) view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        // Same ViewGroup requirement as the single-argument overload.
        contentRoot = (ViewGroup) view;
    }
}
