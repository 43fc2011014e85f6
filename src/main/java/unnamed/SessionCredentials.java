package unnamed;

/**
 * The organizer's credentials as the auth service returned them: the token, the account's user key and the login status
 * (1 = logged in, 2 = invalid credentials, 3 = password reset required, 4 = account locked, 5 = no G2M plan).
 */
public class SessionCredentials {

    public static final int STATUS_OK = 1;

    private final String authToken;
    private final int loginStatus;
    private final boolean global;

    public SessionCredentials(String authToken, String userKey, int loginStatus, boolean global) {
        this.authToken = authToken;
        this.loginStatus = loginStatus;
        this.global = global;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public boolean isValid() {
        return loginStatus == STATUS_OK && authToken != null && authToken.length() > 0;
    }

    /** Only legacy (non-global) tokens can be expired on request. */
    public boolean supportsTokenExpiry() {
        return !global;
    }
}
