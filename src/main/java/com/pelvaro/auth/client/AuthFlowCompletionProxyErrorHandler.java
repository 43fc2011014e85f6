/*
 * Turns each error that CallbackExecutor reports for a proxied call into an auth failure on the
 * wrapped completion, ignoring target, method and arguments.
 */
package com.pelvaro.auth.client;

import java.lang.reflect.Method;

class AuthFlowCompletionProxyErrorHandler implements CallbackExecutor.IErrorHandler {
    private IAuthFlowCompletion _completion;

    public AuthFlowCompletionProxyErrorHandler(IAuthFlowCompletion completion) {
        _completion = completion;
    }

    @Override
    public void onError(Exception x, Object target, Method method, Object[] args) {
        _completion.handleAuthFailure(x);
    }
}
