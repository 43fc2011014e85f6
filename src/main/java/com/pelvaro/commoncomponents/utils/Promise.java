package com.pelvaro.commoncomponents.utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A promise holds a value that is supplied later through {@link #resolve}, or a failure supplied through
 * {@link #reject}. Listeners registered with then, error and progress are run on a shared thread pool.
 *
 * Example:
 *
 *         //Promise passed around threads freely.  Promise is resolved with an integer //using the ::resolve() method when asynchronous operation is complete Promise<Integer> t = new Promise<> ();
 *
 *
 *         t.then( new Runnable<Integer> { public void run(Integer i) { System.out.println("whoa " + i); } });
 *
 *         t.resolve(1); ... Whoa 1
 *
 * @param <T>
 *            the type of the promised value
 */
public class Promise<T> implements IPromise<T> {

/** Creates single global pool of threads which can be used by the promises to execute ... possible bottle neck */

	private static final int CORE_POOL_SIZE = 1;
	/**
	 * Extra threads beyond the core one start only once the 100-slot queue is full. Until then,
	 * listeners from all promises run one at a time. With 100 threads busy and 100 tasks queued,
	 * execute throws RejectedExecutionException.
	 */
	private static final int MAX_POOL_SIZE = 100;
	private static final int KEEP_ALIVE_TIME = 1;

	private static ArrayBlockingQueue<java.lang.Runnable> taskQueue = new ArrayBlockingQueue<java.lang.Runnable>(
																					MAX_POOL_SIZE);

	/**
	 * This pool is static and shared by every promise. Threads above the core one stop after one
	 * idle minute.
	 */
	private static ThreadPoolExecutor _executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
																		MAX_POOL_SIZE,
																		KEEP_ALIVE_TIME, TimeUnit.MINUTES, taskQueue);

	private T _instance; // the resolved value
	/**
	 * The lists synchronize single calls; iteration holds the list lock explicitly.
	 */
	private final List<IPromise.Runnable<T>> _promises = Collections
															.synchronizedList(new LinkedList<IPromise.Runnable<T>>()); // list of promise listeners to be notified on resolve

	private final List<IPromise.Runnable<Exception>> _errors = Collections
															.synchronizedList(new LinkedList<IPromise.Runnable<Exception>>()); // list of listeners to be notified on reject

	private final List<IPromise.Runnable<Object[]>> _notifies = Collections
															.synchronizedList(new LinkedList<IPromise.Runnable<Object[]>>()); // list of listeners to be notified on progress

	private boolean _cancelled = false; // flag to indicate if the promise task was cancelled

	private Exception _failed = null; // the error the task ended in, if any

	private Timer _timer = null; // timer used for the optional timeout, created only when a timeout is set

	/**
	 * Creates a promise instance without timing out the promise.
	 */
	public Promise () {
		super();

	}

	/**
	 * Creates a promise instance that is rejected with a TimeoutException after maxTime milliseconds.
	 */
	public Promise (final long maxTime) {
		super();

		_timeout(maxTime);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#reject(java.lang.Exception)
	 */
	@Override
	public void reject (final Exception e) {

		// A null exception throws IllegalArgumentException and leaves the promise unchanged.
		_checkForNullArgs(e);

		_failed = e;

		if (_timer != null)
			_timer.cancel(); // stop timers

		synchronized (_errors) {
			final ListIterator<IPromise.Runnable<Exception>> it = _errors.listIterator();
			while (it.hasNext()) {
				final IPromise.Runnable<Exception> r = it.next();
				// After cancel, listeners are removed without being scheduled.
				if (!_cancelled)
					_executor.execute(new java.lang.Runnable() {

						@Override
						public void run () {
							r.run(e);
						}
					});
				it.remove();
			}
		}
		// Failure drops pending then-listeners so they never run, and wakes threads blocked in
		// wait.
		synchronized (_promises) { // clear over promises as all promises are failed
			_promises.clear();
			_promises.notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#notify(java.lang.Object)
	 */
	@Override
	public void notify (Object... objs) {
		final Object[] finalObjs = objs;
		synchronized (_notifies) {
			final ListIterator<IPromise.Runnable<Object[]>> it = _notifies.listIterator();
			// Progress listeners stay registered, so each notify reaches all of them again. A call
			// made before progress() is not replayed.
			while (it.hasNext() && !_cancelled) {
				final IPromise.Runnable<Object[]> r = it.next();
				if (!_cancelled)
					_executor.execute(new java.lang.Runnable() {

						@Override
						public void run () {
							r.run(finalObjs);
						}
					});
			}
		}
	}

	/**
	 * Implements simple resolution to attached promise listeners upon resolution of the promise via the resolve method. Launches the threads for all listeners attached to the current promise.
	 */
	protected void _fulfil () {

		if (_timer != null)
			_timer.cancel(); // stop timers

		synchronized (_promises) {
			final ListIterator<IPromise.Runnable<T>> it = _promises.listIterator();
			while (it.hasNext()) {
				final IPromise.Runnable<T> r = it.next();
				// Each listener is scheduled at most once and then removed. None is scheduled once
				// failed or cancelled, but all are still removed.
				if (!_cancelled && _failed == null)
					_executor.execute(new java.lang.Runnable() {

						@Override
						public void run () {
							r.run(_instance);
						}
					});
				it.remove();
			}
		}
		synchronized (_promises) {

			// notify any thread waiting for the promise to resolve
			_promises.notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#then(com.pelvaro.commoncomponents.utils.IPromise.Runnable)
	 */
	@Override
	public IPromise<T> then (final IPromise.Runnable<T> r) {

		_checkForNullArgs(r);

		_promises.add(r);

		// A then on an already resolved promise runs the new listener at once.
		if (_isValid())
			_fulfil();

		return this;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#wait(com.pelvaro.commoncomponents.utils.IPromise.Runnable)
	 */
	@Override
	public IPromise<T> wait (final IPromise.Runnable<T> r) {
		_checkForNullArgs(r);

		try {
			synchronized (_promises) {
				// _promises.wait() is Object.wait on the list's monitor. It is woken by the
				// notifyAll calls in _fulfil, reject and cancel.
				while (!_isValid() && !_cancelled && _failed == null)
					_promises.wait();
			}
		}
		catch (final InterruptedException e) {
			// An interrupt rejects the whole promise, and r is then not run.
			reject(e);
		}

		if (!_cancelled && _failed == null) {
			r.run(_instance); // Run in calling thread
		}

		return this;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#cancel()
	 */
	@Override
	public void cancel () {
		_cancelled = true;

		if (_timer != null)
			_timer.cancel(); // stop timers

		_promises.clear();
		_errors.clear();
		_notifies.clear();

		synchronized (_promises) {

			// notify any thread waiting for the promise to resolve
			_promises.notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#progress(com.pelvaro.commoncomponents.utils.IPromise.Runnable)
	 */
	@Override
	public IPromise<T> progress (final IPromise.Runnable<Object[]> r) {
		_checkForNullArgs(r);

		if (!_cancelled)
			_notifies.add(r);

		return this;

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelvaro.commoncomponents.utils.IPromise#resolve(T)
	 */
	@Override
	public void resolve (final T t) {
		// Null cannot be a value, because a null _instance means unresolved.
		_checkForNullArgs(t);
		_instance = t;
		_fulfil();
	}

	/**
	 * Indicates if this promise has been resolved with a value
	 */
	private boolean _isValid () {
		return _instance != null;
	}

	@Override
	public IPromise<T> error (final IPromise.Runnable<Exception> r) {

		// A listener added after failure runs at once with the stored exception.
		if (_failed != null) { // if a failed promise, then execute this listener immediately
			_executor.execute(new java.lang.Runnable() {

				@Override
				public void run () {
					r.run(_failed);
				}
			});

		} else
			_errors.add(r);

		return this;
	}

	/**
	 * Throws an IllegalArgumentException if the arguments or any of them are null
	 *
	 * @param args
	 */
	private void _checkForNullArgs (final Object... args) {
		if (args == null)
			throw new IllegalArgumentException();

		for (Object arg : args)
			if (arg == null)
				throw new IllegalArgumentException();

	}

	/**
	 * Schedules a rejection of the promise with a TimeoutException.
	 *
	 * @param maxTime
	 *            the time in milliseconds to set a timeout event
	 */
	private void _timeout (long maxTime) {
		// For example, Promise(500) rejects with TimeoutException after 500 ms unless it is
		// resolved, rejected or cancelled first; 0 or less throws.
		if (maxTime <= 0) {
			throw new IllegalArgumentException("time for timeout was not positive");
		}
		// A daemon timer thread does not keep the JVM alive while a timeout is pending.
		_timer = new Timer(true);
		_timer.schedule(new TimerTask() {

			@Override
			public void run () {
				reject(new TimeoutException());
			}
		}, maxTime);

	}
}
