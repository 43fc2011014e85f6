package unnamed;

/**
 * The organizer auth service: log in with e-mail and password, expire a token.
 */
public interface AudioRouterApi {

    void login(String email, String password, RequestCallback callback);

    void expireAuthToken(SessionCredentials credentials, RequestCallback callback);
}
