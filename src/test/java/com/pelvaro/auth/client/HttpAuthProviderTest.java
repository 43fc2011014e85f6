package com.pelvaro.auth.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pelvaro.auth.client.apache.AHCTokenAgentFactory;
import com.pelvaro.auth.client.apache.AuthorizedClientFactory;
import com.pelvaro.auth.client.javanet.HUCTokenAgentFactory;
import com.pelvaro.auth.client.javanet.IHUCTokenAgent;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.auth.ADSSOEnvironmentBuilder;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;
import com.pelvaro.standins.StandIns;
import com.google.api.client.http.apache.ApacheHttpTransport;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The OAuth client against the OAuth server stand-in, at the app's LIVE addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone, without the app's start
public class HttpAuthProviderTest {
    private static final IADSSOEnvironment LIVE = ADSSOEnvironmentBuilder.getAuthEnvironment(Environment.LIVE);
    private static final String AUTO_LOGIN = "https://authentication.vendor.example/oauth/autologin";
    private static final String ORGANIZER = "organizer@pelvaro.example";
    private static final String BRIEF = "brief@pelvaro.example"; // its access tokens live 2 s

    @BeforeClass
    public static void startStandIns() {
        StandIns.webServices();
    }

    /** Hands on the token agent, or the failure, that the authorizer gives its consumer. */
    static class Agent extends CompletableFuture<IHttpTokenAgent> implements IHttpTokenConsumer {
        @Override
        public void acceptTokenAgent(IHttpTokenAgent agent) {
            complete(agent);
        }

        @Override
        public void authorizationFailed(Exception reason) {
            completeExceptionally(reason);
        }

        static IHttpTokenAgent of(IHttpAuthorizer authorizer) throws Exception {
            Agent agent = new Agent();
            authorizer.requestTokenAgent(agent);
            return agent.get(20, TimeUnit.SECONDS);
        }

        static Throwable failureOf(IHttpAuthorizer authorizer) throws Exception {
            try {
                of(authorizer);
            } catch (ExecutionException e) {
                return e.getCause();
            }
            throw new AssertionError("authorized");
        }
    }

    /** The app's authorizer (HttpAuthorizerFactory's settings) with a code grant source. */
    private static IOAuthCodeGrantAuthorizerBuilder codeGrant(IOAuthCodeGrantSource source) throws Exception {
        return HttpAuthProvider.createOAuthCodeGrantAuthorizerBuilder(LIVE.getClientId(), LIVE.getGrantUri(),
                        LIVE.getTokenUri(), LIVE.getRedirectUri(), new AHCTokenAgentFactory(), source,
                        Executors.newSingleThreadExecutor())
                .setRedirectMode(IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_OOB_AUTO)
                .setHttpTransport(HttpTransport.ApacheHttpClient)
                .setRevokeUri(LIVE.getRevokeUri());
    }

    private static IOAuthPasswordAuthorizerBuilder password(String user, String password, TokenAgentFactory agents)
            throws Exception {
        return HttpAuthProvider.createOAuthPasswordAuthorizerBuilder(LIVE.getClientId(), LIVE.getTokenUri(), agents,
                        (scopes, consumer) -> consumer.handleCredentials(user, password),
                        Executors.newSingleThreadExecutor())
                .setRevokeUri(LIVE.getRevokeUri());
    }

    private static String passwordOf(String user) {
        return user.substring(0, user.indexOf('@')) + "-pw";
    }

    /** The browser's part: signs in on the grant page and answers where the page sends it. */
    private static String signIn(String grantUrl, String user) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(grantUrl).openConnection();
        assertEquals(200, page.getResponseCode());
        HttpURLConnection form = (HttpURLConnection) new URL(grantUrl).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + passwordOf(user))
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }

    @Test
    public void codeGrantFollowsTheLoginPageAndItsStateRestoresWithoutTheServer() throws Exception {
        IHttpAuthorizer authorizer = codeGrant((grantUrl, consumer) -> {
            try {
                assertFalse(consumer.inspectNavigation(grantUrl)); // as AuthActivity's shouldOverrideUrlLoading
                assertTrue(consumer.inspectNavigation(signIn(grantUrl, ORGANIZER)));
            } catch (IOException e) {
                consumer.grantAcquisitionFailure(e);
            }
        }).build();
        String header = Agent.of(authorizer).getAuthorizationHeaderValue("GET", LIVE.getGrantUri());
        assertTrue(header.matches("Bearer [\\w-]{20,}"));

        byte[] state = authorizer.getPersistentState();
        assertEquals(HttpAuthProvider.AuthPersistType.eAuthCodeGrant, HttpAuthProvider.getPersistentStateType(state, null));
        IHttpAuthorizer restored = codeGrant((grantUrl, consumer) ->
                consumer.grantAcquisitionFailure(new IllegalStateException("sign-in asked"))).setPersistentState(state).build();
        assertEquals(header, Agent.of(restored).getAuthorizationHeaderValue("GET", LIVE.getGrantUri()));
    }

    @Test
    public void codeObtainedEarlierIsExchangedForAToken() throws Exception {
        String grantUrl = LIVE.getGrantUri() + "?client_id=" + LIVE.getClientId()
                + "&redirect_uri=urn:ietf:wg:oauth:2.0:oob:auto&response_type=code";
        String code = signIn(grantUrl, ORGANIZER).replaceFirst(".*[?&]code=", "");
        IHttpAuthorizer authorizer = HttpAuthProvider.createOAuthCodeGrantAuthorizerBuilder(LIVE.getClientId(),
                        LIVE.getGrantUri(), LIVE.getTokenUri(), LIVE.getRedirectUri(), code, new TokenAgentFactory(),
                        Executors.newSingleThreadExecutor())
                .setRedirectMode(IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_OOB_AUTO).build();
        assertTrue(Agent.of(authorizer).getAuthorizationHeaderValue("GET", null).startsWith("Bearer "));
    }

    @Test
    public void passwordGrantAuthorizesAndAWrongPasswordIsAnInvalidGrant() throws Exception {
        IHttpAuthorizer authorizer = password(ORGANIZER, passwordOf(ORGANIZER), new TokenAgentFactory()).build();
        assertTrue(Agent.of(authorizer).getAuthorizationHeaderValue("GET", null).startsWith("Bearer "));
        assertEquals(HttpAuthProvider.AuthPersistType.eAuthPassword,
                HttpAuthProvider.getPersistentStateType(authorizer.getPersistentState(), null));

        Throwable failure = Agent.failureOf(password(ORGANIZER, "wrong", new TokenAgentFactory()).build());
        assertTrue(String.valueOf(failure), failure instanceof InvalidGrantException);
    }

    @Test
    public void expiredStateIsRefreshedAndUpdateListenersAreTold() throws Exception {
        IHttpAuthorizer authorizer = password(BRIEF, passwordOf(BRIEF), new TokenAgentFactory()).build();
        String expired = Agent.of(authorizer).getAuthorizationHeaderValue("GET", null);
        Thread.sleep(2100);
        byte[] state = authorizer.getPersistentState(); // the refresh token alone: the access token has expired

        IHttpAuthorizer restored = password(BRIEF, null, new TokenAgentFactory()).setPersistentState(state).build();
        CompletableFuture<IHttpAuthorizer> updated = new CompletableFuture<>();
        restored.registerUpdateListener(updated::complete);
        String refreshed = Agent.of(restored).getAuthorizationHeaderValue("GET", null);
        assertNotEquals(expired, refreshed);
        assertEquals(restored, updated.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void revokedAuthorizationCannotBeRefreshed() throws Exception {
        IHttpAuthorizer authorizer = password(BRIEF, passwordOf(BRIEF), new TokenAgentFactory()).build();
        Agent.of(authorizer);
        byte[] state = authorizer.getPersistentState();
        CompletableFuture<Void> revoked = new CompletableFuture<>();
        authorizer.revoke(new IRevokeTokenCallback() {
            @Override
            public void onSuccess() {
                revoked.complete(null);
            }

            @Override
            public void onFailure(Exception reason) {
                revoked.completeExceptionally(reason);
            }
        });
        revoked.get(20, TimeUnit.SECONDS);

        Throwable failure = Agent.failureOf(password(BRIEF, null, new TokenAgentFactory()).setPersistentState(state).build());
        assertTrue(String.valueOf(failure), failure instanceof InvalidGrantException);
    }

    /** Revokes the access token behind the agent at the server, as its expiry or a sign-out elsewhere would. */
    private static String revokeAtServer(IHttpTokenAgent agent) throws Exception {
        String header = agent.getAuthorizationHeaderValue("POST", AUTO_LOGIN);
        HttpURLConnection revoke = (HttpURLConnection) new URL(LIVE.getRevokeUri()).openConnection();
        revoke.setDoOutput(true);
        try (OutputStream out = revoke.getOutputStream()) {
            out.write(("client_id=" + LIVE.getClientId() + "&token=" + header.substring(7)).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, revoke.getResponseCode());
        return header;
    }

    @Test
    public void autoLoginUrlOpensTheTargetPageAfterOneRetryWithANewToken() throws Exception {
        IHttpAuthorizer authorizer = password(ORGANIZER, passwordOf(ORGANIZER), new TokenAgentFactory()).build();
        revokeAtServer(Agent.of(authorizer));
        CompletableFuture<String> url = new CompletableFuture<>();
        new AuthUtility(HttpTransport.HttpURLConnection, null, Executors.newSingleThreadExecutor(), null)
                .requestAutoLoginUrl(authorizer, AUTO_LOGIN, "https://www.vendor.example/account", new IAutoLoginUrlHandler() {
                    @Override
                    public void onSuccess(String destUrl, String autoLoginUrl) {
                        url.complete(autoLoginUrl);
                    }

                    @Override
                    public void onFailure(String destUrl, Throwable failure) {
                        url.completeExceptionally(failure);
                    }
                });
        HttpURLConnection page = (HttpURLConnection) new URL(url.get(20, TimeUnit.SECONDS)).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        assertEquals("https://www.vendor.example/account", page.getHeaderField("Location"));
    }

    @Test
    public void apacheClientRetriesOnceWithANewTokenWhenTheServerRejectsIt() throws Exception {
        IHttpAuthorizer authorizer = password(ORGANIZER, passwordOf(ORGANIZER), new AHCTokenAgentFactory()).build();
        String rejected = revokeAtServer(Agent.of(authorizer));
        HttpClient client = AuthorizedClientFactory.createAuthorizedClient(ApacheHttpTransport.newDefaultHttpClient(), authorizer);
        HttpPost post = new HttpPost(AUTO_LOGIN);
        post.setEntity(new StringEntity("{\"targetUrl\":\"https://www.vendor.example/\"}"));
        HttpResponse response = client.execute(post);
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertNotEquals(rejected, post.getFirstHeader("Authorization").getValue());
    }

    private static HttpURLConnection postWith(IHUCTokenAgent agent) throws Exception {
        HttpURLConnection request = (HttpURLConnection) new URL(AUTO_LOGIN).openConnection();
        request.setRequestMethod("POST");
        request.setDoOutput(true);
        agent.addAuthorizationHeader(request);
        try (OutputStream out = request.getOutputStream()) {
            out.write("{\"targetUrl\":\"https://www.vendor.example/\"}".getBytes(StandardCharsets.UTF_8));
        }
        return request;
    }

    @Test
    public void urlConnectionAgentDropsATokenTheServerRejects() throws Exception {
        IHttpAuthorizer authorizer = password(ORGANIZER, passwordOf(ORGANIZER), new HUCTokenAgentFactory()).build();
        IHUCTokenAgent agent = (IHUCTokenAgent) Agent.of(authorizer);
        String rejected = revokeAtServer(agent);
        HttpURLConnection request = postWith(agent);
        assertEquals(401, request.getResponseCode());
        try {
            agent.inspectResponse(request);
            fail("rejected token accepted");
        } catch (InvalidTokenException expected) {
        }

        IHUCTokenAgent renewed = (IHUCTokenAgent) Agent.of(authorizer);
        assertNotEquals(rejected, renewed.getAuthorizationHeaderValue("POST", AUTO_LOGIN));
        HttpURLConnection retry = postWith(renewed);
        assertEquals(200, retry.getResponseCode());
        renewed.inspectResponse(retry);
    }
}
