/*
 * Wraps an HttpClient so each execute call first obtains a token agent from the authorizer, sets
 * an Authorization header, runs the wrapped client and lets the agent inspect the response. All
 * eight execute overloads share authorizeAndCallExecute and differ only through a forwarder. The
 * specific forwarder serves calls returning an HttpResponse; the generic one serves handler calls,
 * wrapping the handler to capture the raw response. On an invalid token the request is sent once
 * more with a freshly obtained agent. Agents arrive by callback, so a waiter blocks the calling
 * thread until the authorizer answers.
 */
package com.pelvaro.auth.client.apache;

import com.pelvaro.auth.client.AuthorizationFailureException;
import com.pelvaro.auth.client.IHttpAuthorizer;
import com.pelvaro.auth.client.IHttpTokenAgent;
import com.pelvaro.auth.client.IHttpTokenConsumer;
import com.pelvaro.auth.client.InvalidTokenException;
import com.pelvaro.auth.client.NotImplementedException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

class AuthorizedHttpClient implements HttpClient {
    private final HttpClient _target;
    private final IHttpAuthorizer _authorizer;
    /**
     * Forwarders keep no per-call state, so one of each is created lazily and reused by every call
     * on this client.
     */
    private ExecuteForwarder _genericForwarder;
    private SpecificForwarder _specificForwarder;

    AuthorizedHttpClient(HttpClient target, IHttpAuthorizer authorizer) {
        _target = target;
        _authorizer = authorizer;
        _genericForwarder = null;
        _specificForwarder = null;
    }

    /**
     * The four overloads returning HttpResponse pass a null handler and override the no-argument
     * call, which the default call(interceptor) reaches.
     */
    @Override
    public HttpResponse execute(final HttpUriRequest request) throws IOException {
        return specificForwarder().authorizeAndCallExecute(request, null, new ResponseHandlerCallable<HttpResponse>() {
            @Override
            HttpResponse call() throws IOException {
                return _target.execute(request);
            }
        });
    }

    @Override
    public HttpResponse execute(final HttpUriRequest request, final HttpContext context) throws IOException {
        return specificForwarder().authorizeAndCallExecute(request, null, new ResponseHandlerCallable<HttpResponse>() {
            @Override
            HttpResponse call() throws IOException {
                return _target.execute(request, context);
            }
        });
    }

    @Override
    public HttpResponse execute(final HttpHost host, final HttpRequest request) throws IOException {
        return specificForwarder().authorizeAndCallExecute(request, null, new ResponseHandlerCallable<HttpResponse>() {
            @Override
            HttpResponse call() throws IOException {
                return _target.execute(host, request);
            }
        });
    }

    @Override
    public HttpResponse execute(final HttpHost host, final HttpRequest request, final HttpContext context) throws IOException {
        return specificForwarder().authorizeAndCallExecute(request, null, new ResponseHandlerCallable<HttpResponse>() {
            @Override
            HttpResponse call() throws IOException {
                return _target.execute(host, request, context);
            }
        });
    }

    /**
     * The target receives the interceptor, not the caller's handler, so the raw response stays
     * available for inspection after the handler has turned it into T.
     */
    @Override
    public <T> T execute(final HttpUriRequest request, final ResponseHandler<? extends T> handler) throws IOException {
        return genericForwarder().authorizeAndCallExecute(request, handler, new ResponseHandlerCallable<T>() {
            @Override
            T call(ResponseHandler<? extends T> interceptor) throws IOException {
                return _target.execute(request, interceptor);
            }
        });
    }

    @Override
    public <T> T execute(final HttpUriRequest request, final ResponseHandler<? extends T> handler, final HttpContext context) throws IOException {
        return genericForwarder().authorizeAndCallExecute(request, handler, new ResponseHandlerCallable<T>() {
            @Override
            T call(ResponseHandler<? extends T> interceptor) throws IOException {
                return _target.execute(request, interceptor, context);
            }
        });
    }

    @Override
    public <T> T execute(final HttpHost host, final HttpRequest request, final ResponseHandler<? extends T> handler) throws IOException {
        return genericForwarder().authorizeAndCallExecute(request, handler, new ResponseHandlerCallable<T>() {
            @Override
            T call(ResponseHandler<? extends T> interceptor) throws IOException {
                return _target.execute(host, request, interceptor);
            }
        });
    }

    @Override
    public <T> T execute(final HttpHost host, final HttpRequest request, final ResponseHandler<? extends T> handler, final HttpContext context) throws IOException {
        return genericForwarder().authorizeAndCallExecute(request, handler, new ResponseHandlerCallable<T>() {
            @Override
            T call(ResponseHandler<? extends T> interceptor) throws IOException {
                return _target.execute(host, request, interceptor, context);
            }
        });
    }

    /**
     * Passed straight through; no authorization is involved.
     */
    @Override
    public ClientConnectionManager getConnectionManager() {
        return _target.getConnectionManager();
    }

    @Override
    public HttpParams getParams() {
        return _target.getParams();
    }

    /**
     * A new waiter is made per request and the authorizer is asked every time, so the retry may
     * get a different agent than the first attempt. If the authorizer calls back before
     * waitForTokenAgent runs, the stored agent or error is seen at once and no wait happens.
     */
    private IHttpTokenAgent getTokenAgent() throws Exception {
        TokenAgentWaiter waiter = new TokenAgentWaiter();
        _authorizer.requestTokenAgent(waiter);
        return waiter.waitForTokenAgent();
    }

    private ExecuteForwarder genericForwarder() {
        // Creation is synchronized so concurrent first calls build a single instance.
        synchronized (this) {
            if (_genericForwarder == null) {
                _genericForwarder = new GenericForwarder();
            }
        }
        return _genericForwarder;
    }

    private ExecuteForwarder specificForwarder() {
        synchronized (this) {
            if (_specificForwarder == null) {
                _specificForwarder = new SpecificForwarder();
            }
        }
        return _specificForwarder;
    }

    private abstract class ExecuteForwarder {
        <T> T authorizeAndCallExecute(HttpRequest request, ResponseHandler<? extends T> handler, ResponseHandlerCallable<T> execute) throws IOException {
            // Null on the specific path; a fresh per-call ResponseInterceptor on the generic path.
            ResponseInterceptor<T> interceptor = createInterceptorForHandler(handler);
            try {
                T response = null;
                try {
                    // The cast requires the authorizer to hand out IAHCTokenAgent instances; any
                    // other agent fails with ClassCastException, which the last catch wraps in
                    // IOException.
                    IAHCTokenAgent agent = (IAHCTokenAgent) AuthorizedHttpClient.this.getTokenAgent();
                    agent.addAuthorizationHeader(request);
                    response = execute.call(interceptor);
                    // When the agent rejects the response with InvalidTokenException, control
                    // moves to the retry block; any other AuthorizationFailureException goes to
                    // the outer catch.
                    agent.inspectResponse(responseToInspect(response, interceptor));
                } catch (InvalidTokenException e) {
                    // Response is still null if the exception came from getting the agent or
                    // setting the header. On the specific path the rejected body is consumed here
                    // so the connection is released before the retry; Apache's handler-based
                    // execute consumes the entity itself, so the interceptor case skips this.
                    if (interceptor == null && response != null) {
                        HttpEntity rejected = ((HttpResponse) response).getEntity();
                        if (rejected != null) {
                            rejected.consumeContent();
                        }
                    }
                    // The retry is one extra attempt with a newly requested agent; a second
                    // InvalidTokenException is not caught here and reaches the outer catches.
                    IAHCTokenAgent agent = (IAHCTokenAgent) AuthorizedHttpClient.this.getTokenAgent();
                    agent.addAuthorizationHeader(request);
                    // Clearing first means a retry that never reaches the handler yields a null
                    // captured response instead of the first, rejected one.
                    clearInterceptor(interceptor);
                    response = execute.call(interceptor);
                    agent.inspectResponse(responseToInspect(response, interceptor));
                }
                return response;
            } catch (AuthorizationFailureException afx) {
                throw new ClientProtocolException(afx);
            } catch (IOException iox) {
                throw iox;
            } catch (Exception x) {
                throw new IOException(x);
            }
        }
        
        /**
         * These three hooks are the only differences between the handler and non-handler paths.
         */
        abstract <T> HttpResponse responseToInspect(T response, ResponseInterceptor<T> interceptor);
        
        abstract <T> ResponseInterceptor<T> createInterceptorForHandler(ResponseHandler<? extends T> handler);
        
        abstract <T> void clearInterceptor(ResponseInterceptor<T> interceptor);
    }

    private class GenericForwarder extends ExecuteForwarder {
        @Override
        <T> HttpResponse responseToInspect(T response, ResponseInterceptor<T> interceptor) {
            // The handler's T result is not an HttpResponse, so the response captured when the
            // target invoked the interceptor is inspected instead.
            return interceptor.getResponse();
        }
        
        @Override
        <T> ResponseInterceptor<T> createInterceptorForHandler(ResponseHandler<? extends T> handler) {
            return new ResponseInterceptor<T>(handler);
        }
        
        @Override
        <T> void clearInterceptor(ResponseInterceptor<T> interceptor) {
            interceptor.clearResponse();
        }
    }

    private class SpecificForwarder extends ExecuteForwarder {
        @Override
        <T> HttpResponse responseToInspect(T response, ResponseInterceptor<T> interceptor) {
            // On this path T is HttpResponse, so the execute result itself is inspected.
            return (HttpResponse) response;
        }
        
        @Override
        <T> ResponseInterceptor<T> createInterceptorForHandler(ResponseHandler<? extends T> handler) {
            return null;
        }

        @Override
        <T> void clearInterceptor(ResponseInterceptor<T> interceptor) {
        }
    }

    /**
     * Each anonymous subclass overrides one overload: the non-handler overloads override call(),
     * the handler overloads override call(interceptor). Forwarders always invoke
     * call(interceptor), whose default falls through to call(); the default call() throws
     * NotImplementedException only if a subclass overrides neither.
     */
    private abstract class ResponseHandlerCallable<T> {
        T call() throws Exception { throw new NotImplementedException(); }
        T call(ResponseHandler<? extends T> interceptor) throws Exception { return call(); }
    }

    /**
     * Sits between the target client and the caller's handler so both the handler's T result and
     * the raw HttpResponse are available afterwards; one instance serves a single request.
     */
    private static class ResponseInterceptor<T> implements ResponseHandler<T> {
        private HttpResponse _response;
        private ResponseHandler<? extends T> _target;

        ResponseInterceptor(ResponseHandler<? extends T> target) {
            _target = target;
        }

        @Override
        public T handleResponse(HttpResponse response) throws IOException {
            // Stored before delegating, so the response is captured even if the caller's handler
            // throws.
            _response = response;
            return _target.handleResponse(response);
        }

        public HttpResponse getResponse() { return _response; }
        public void clearResponse() { _response = null; }
    }

    /**
     * Bridges the authorizer's callback to a blocking call: either callback stores its value and
     * wakes the waiting thread.
     */
    private static class TokenAgentWaiter implements IHttpTokenConsumer {
        private IHttpTokenAgent _agent;
        private Exception _error;
        
        public synchronized void acceptTokenAgent(IHttpTokenAgent agent) {
            _agent = agent;
            // A single notify is enough because only the requesting thread waits on this waiter.
            notify();
        }

        public synchronized void authorizationFailed(Exception reason) {
            _error = reason;
            notify();
        }

        synchronized IHttpTokenAgent waitForTokenAgent() throws Exception {
            // Blocks until the authorizer supplies an agent or reports a failure.
            while ((_agent == null) && (_error == null)) {
                // Waiting inside the loop re-checks the condition after spurious wakeups.
                wait();
            }
            // The error is checked before the agent, so if both callbacks arrive the failure wins.
            if (_error != null) {
                throw _error;
            }
            return _agent;
        }
    }
}
