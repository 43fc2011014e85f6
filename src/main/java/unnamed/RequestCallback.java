package unnamed;

/**
 * Receives the outcome of a service request: a result code (1 = done, 0 = the session or token expired, other codes
 * name the failure) and the response. Callers implement it under one of three names; a service calls
 * {@link #onResponse}, which hands on to {@link #onResult} and then to {@link #onComplete}.
 */
public interface RequestCallback {

    int RESULT_OK = 1;
    int RESULT_EXPIRED = 0;

    default void onResponse(int resultCode, Object response) {
        onResult(resultCode, response);
    }

    default void onResult(int resultCode, Object response) {
        onComplete(resultCode, response);
    }

    default void onComplete(int resultCode, Object response) {
    }
}
