package com.pelvaro.auth.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * A facility for proxying objects implementing callback interfaces, such that
 * each method of these interfaces -- for which the caller need not specify the
 * execution thread -- gets invoked on a target thread derived from a specified
 * {@link java.util.concurrent.Executor Executor}.
 */
public final class CallbackExecutor
{
    /**
     * Receives failures from void callbacks only, because those run detached from the caller. A
     * throwable that is not an Exception, such as an Error, arrives wrapped in a RuntimeException.
     * If this method returns normally, nothing is printed unless verbose mode is on.
     */
    public interface IErrorHandler
    {
        /**
         * @param transferredError exception thrown by code called from a proxied
         *                         callback interface method.
         * @param target instance on which the exception-throwing method was invoked.
         * @param callback the method which threw the exception.
         * @param args the arguments to the method call.
         */
        public void onError(
                final Exception transferredError,
                final Object target,
                final Method callback,
                final Object[] args);
    }

    /**
     * When set, exceptions thrown from asynchronously invoked callbacks are
     * printed to the error output even if an error handler deals with them.
     */
    public static void setVerbose(boolean verbose)
    {
        // The flag is read each time an async callback fails, so changing it affects every proxy,
        // including ones already created.
        _verbose = verbose;
    }

    private CallbackExecutor() {}

    /**
     * Vends a proxy object implementing the {@link IFace} interface type that,
     * when methods of {@link IFace} are invoked, ensures execution occurs on a
     * corresponding thread asynchronous to that making the call.
     *
     * @param faceClass   the interface type for which a proxy is desired.
     *
     * @param target      an instance of the interface type for which asynchronous
     *                    invocation is to be enabled.
     *
     * @param executor    an {@link java.util.concurrent.Executor Executor}
     *                    on which all deferred methods are run.
     *
     * @param errorHandler a caller-supplied {@link IErrorHandler error handler}
     *                     instance to be invoked when <tt>target</tt> throws an
     *                     exception from an asynchronously invoked callback
     *                     method. If <tt>null</tt> is passed, then any thrown
     *                     exception will be printed to the error output stream.
     *
     * @return <tt>target</tt>, unchanged, if <tt>executor</tt> is <tt>null</tt>,
     *         or a proxied wrapper implementing <tt>faceClass</tt> otherwise.
     */
    public static <IFace> IFace proxy(
            Class<IFace> faceClass,
            IFace target,
            Executor executor,
            IErrorHandler errorHandler)
    {
        // With no executor the target itself is returned. Calls then run on the caller's thread,
        // exceptions reach the caller directly, and the error handler is never used.
        return (executor != null)
                ? (IFace)Proxy.newProxyInstance(
                        faceClass.getClassLoader(),
                        new Class<?>[] {faceClass},
                        new Handler(target, executor, errorHandler))
                : target;
    }

    /**
     * The invocation handler supporting dynamically created proxies.
     */
    static class Handler implements InvocationHandler
    {
        Handler(Object target, Executor executor, IErrorHandler errorHandler) {
            _target = target;
            _executor = executor;
            _errorHandler = errorHandler;
        }

        @Override
        public Object invoke(
                final Object proxy,
                final Method method,
                final Object[] args) throws Throwable
        {
            final Object result;
            // Only void methods are fire-and-forget. Every non-void method, including toString,
            // hashCode and equals, blocks the caller until the executor runs it. Calling one from
            // the only thread of a single-threaded executor therefore never returns.
            if (method.getReturnType() == void.class)
            {
                // Execute asynchronously.
                _executor.execute(new AsyncInvocation(method, args));
                result = null;
            }
            else
            {
                // Execute synchronously.
                final SyncInvocation invocation = new SyncInvocation(method, args);
                final FutureTask<Object> future = new FutureTask<Object>(invocation);
                _executor.execute(future);

                try {
                    // An interrupt while waiting ends the wait, but the queued task still runs
                    // later.
                    result = future.get();
                }
                catch (final ExecutionException x)
                {
                    // Rethrow the cause so the caller sees the target's own exception, not the
                    // FutureTask wrapper. SyncInvocation has already stripped the reflection
                    // wrapper.
                    final Throwable thrown = x.getCause();
                    if (thrown != null) {
                        throw thrown;
                    }
                    throw x;
                }
            }

            return result;
        }

        /**
         * Abstract invocation of a method with arguments.
         */
        class Invocation
        {
            Invocation(final Method method, final Object[] args)
            {
                _method = method;
                _args = args;
            }

            protected Method method()
            {
                return _method;
            }

            protected Object[] args()
            {
                return _args;
            }

            private Method _method;
            private Object[] _args;
        }

        /**
         * An aynchronously executed method invocation.
         */
        class AsyncInvocation extends Invocation implements Runnable
        {
            AsyncInvocation(final Method method, final Object[] args)
            {
                super(method, args);
            }

            @Override
            public void run()
            {
                // Every throwable is caught here, so nothing escapes into the executor's thread.
                Throwable transferredError = null;
                try {
                    method().invoke(_target, args());
                }
                catch (final InvocationTargetException x)
                {
                    // Unwrap the reflection wrapper so the handler sees the target's exception.
                    // Failures of the reflective call itself are passed on as they are.
                    transferredError = x.getCause();
                }
                catch (final Throwable x)
                {
                    transferredError = x;
                }

                if (transferredError != null)
                {
                    // Verbose output happens before the handler runs, so the failure is printed
                    // even when the handler deals with it.
                    if (_verbose) {
                        System.err.println("Exception thrown from async proxied invocation.");
                        transferredError.printStackTrace();
                    }

                    Throwable errorHandlerError = null;
                    if (_errorHandler != null)
                    {
                        final Exception transfer = (transferredError instanceof Exception)
                                ? (Exception)transferredError
                                : new RuntimeException(transferredError);
                        try {
                            _errorHandler.onError(transfer, _target, method(), args());
                            // The handler took the failure, so the fallback printing below is
                            // skipped.
                            return;
                        }
                        catch (final Throwable x)
                        {
                            errorHandlerError = x;
                        }
                    }

                    // Without verbose mode, print only when there is no handler or the handler
                    // threw. In verbose mode the failure was already printed above, so it is not
                    // printed twice.
                    if (!_verbose) {
                        System.err.println("Exception thrown from async proxied invocation.");
                        transferredError.printStackTrace();
                    }

                    if (errorHandlerError != null) {
                        System.err.println("Additional exception from error handler.");
                        errorHandlerError.printStackTrace();
                    }
                }
            }
        }

        /**
         * A synchronously executed (but non-void) method invocation.
         */
        class SyncInvocation extends Invocation implements Callable<Object>
        {
            SyncInvocation(final Method method, final Object[] args)
            {
                super(method, args);
            }

            @Override
            public Object call() throws Exception
            {
                try
                {
                    // Unchecked causes and Exceptions are rethrown unwrapped, so the
                    // ExecutionException seen by invoke carries the target's exception directly.
                    return method().invoke(_target, args());
                }
                catch (final InvocationTargetException x)
                {
                    final Throwable cause = x.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException)cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error)cause;
                    }
                    if (cause instanceof Exception) {
                        throw (Exception)cause;
                    }

                    // This is reached only by a cause that is neither an Exception nor an Error,
                    // or by a null cause.
                    throw x;
                }
            }
        }

        private Object _target;
        private Executor _executor;
        private IErrorHandler _errorHandler;
    }

    private static boolean _verbose = false;
}
