package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.universal.gotomeeting.models.IInSessionModel;
import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.IPromise;
import com.pelvaro.commoncomponents.utils.Promise;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.pelvaro.commoncomponents.utils.session.SessionController;

import org.json.JSONObject;

/**
 * Initializes a new session and returns IPromise to Session to start the meeting for
 * Common Component SDK.
 **/
public class SessionFactory {
    //======================================================================
    /* PUBLIC STATIC CONSTANTS */

    public static final long DEFAULT_JOIN_TIMEOUT = 30000;

    static {
        System.loadLibrary("CommonComponentsJni");
    }
    //======================================================================

    //======================================================================
    /* PUBLIC INTERFACE */

    /**
     * Joins a session and returns a (Promise) return handler which has Session return type.
     *
     * @param params The JSON parameters
     * @param secondsToWait The maximum time to wait for the result; must be positive
     * @return Object (Promise) Returns a handler (Promise) on success
     */
    public IPromise<Session> join(JSONObject params, long secondsToWait) {
        return _init(false, params, secondsToWait);
    }

    /**
     * Starts a session as the organizer and returns a (Promise) return
     * handler which has Session return type.
     *
     * @param params The JSON parameters
     * @param secondsToWait The maximum time to wait for the result; must be positive
     * @return Object (Promise) Returns a handler (Promise) on success
     */
    public IPromise<Session> start(JSONObject params, long secondsToWait) {
        return _init(true, params, secondsToWait);
    }

    //======================================================================
    /* PRIVATE UTILITIES */
    private IPromise<Session> _init(boolean isStart, JSONObject params, long secondsToWait) {

        // Bad arguments throw synchronously; every later setup failure is reported through the
        // returned promise instead.
        if (params == null || secondsToWait <= 0) {
            throw new IllegalArgumentException();
        }

        final Promise<Session> promise = new Promise<>(secondsToWait);

        try {
            final ApiParameters sessionParams = new ApiParameters(params);

            // Organizer role is set on the shared session model before the controller reads it.
            if (isStart) {
                IInSessionModel sessionModel = InSessionModel.getInSessionModel();
                sessionModel.setUserRole(IInSessionModel.UserRole.ORGANIZER);
                sessionModel.setIsFirstOrganizer(true);
            }


            final SessionController controller = new SessionController(sessionParams.getSessionParameters());

            // Handlers are registered before joinMCS so that a quick success or fail event is not
            // missed.
            _registerSessionController(controller, promise);

            controller.joinMCS();

        } catch (Exception ex) {
            promise.reject(ex);
        }

        return promise;
    }
    private void _registerSessionController(final SessionController controller, final Promise<Session> promise) {
        controller.on("success", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... o) {
                final Session session = new Session(controller);
                // Notifications are forwarded only after success, using the first argument's text
                // as the event name on the session's emitter.
                controller.on("notify", new EventEmitter.Runnable() {
                    @Override
                    public boolean run(Object... o) {
                        String notification = o[0].toString();
                        session._emitter.trigger(notification);
                        return false;
                    }
                });
                promise.resolve(session);
                return false;
            }
        });

        controller.on("fail", new EventEmitter.Runnable() {
            @Override
            public boolean run(Object... o) {
                // The first argument must be an Integer; anything else throws ClassCastException
                // inside the handler.
                int error = (int) o[0];
                promise.reject(new ApiException(new Exception(), error));
                return false;
            }
        });
    }
}
