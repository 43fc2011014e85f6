package com.pelvaro.commoncomponents.utils;

/**
 * Promise/Deferred object interface. 
 * A public counterpart to the class that's returned to the caller of some asynchronous function.
 * The implementing class leaves the {@link #resolve(Object)} and {@link #reject(Exception)}
 * calls to whomever wants to call them and the deferral allows the caller time to have
 * callbacks set in the mean time.
 *
 * @param <T> the type of result value to be eventually traveling through this.
 */
public interface IPromise<T>
{
  /** Runnable with one parameter. */
  public static interface Runnable<T> { void run(T t); }
  
  /**
   * "success" callback, add as many of these as you want.
   * 
   * @param r that accepts the resolve arguments.
   * @return this.
   */
  public IPromise<T> then(Runnable<T> r);
  
  /**
   * "fail" / "error" callback, add as many of these as you want.
   * 
   * @param r that accepts a {@link Exception} and decides what to do with it.
   * @return this so more callbacks can be added.
   */
  public IPromise<T> error(Runnable<Exception> r);
  
  /**
   * "output" callback, add as many of these as you want.
   * 
   * @param r accepts whatever is passed to {@link #notify(Object...)}
   * @return this.
   */
  public IPromise<T> progress(Runnable<Object[]> r);
  
  /**
   * Attempts to cancel execution of the object.
   */
  public void cancel();
  
  /**
   * Resolves this promise with the given value.
   * 
   * @param arg for the registered callbacks.
   */
  public void resolve(T arg);
  
  /**
   * Rejects this promise with the given exception.
   * 
   * @param arg for the registered callbacks.
   */
  public void reject(Exception arg);
  
  /**
   * Passes progress values to the registered progress callbacks.
   * 
   * @param args for the registered callback so it can relay them to the caller.
   */
  public void notify(Object... args);
  
  /**
   * Registers a callback that gets the result of this promise.
   * 
   * @param runnable that gets the result and makes something else happen.
   * @return this 
   */
  public IPromise<T> wait(Runnable<T> runnable);
}
