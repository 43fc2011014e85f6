/*
 * Writes messages to the Android log under one shared tag, through static methods for each level.
 * Each method drops any exception the platform logger throws, so logging never fails the caller.
 * As a LoggingTarget, instances route the base class's output into the debug level.
 */
package com.pelvaro.commoncomponents.utils;

import com.seltaren.foundation.basicLogger.LoggingTarget;

/**
 * Implementation of logging for Android logs
 */
public class Log extends LoggingTarget{
	
	/**
	 * Static, so every caller shares it; the two-argument constructor replaces it for all later
	 * log calls, not only for that instance.
	 */
	private static String TAG = "MCC";

    public Log(int mask){
        // The mask is only passed on to LoggingTarget.
        super(mask);
    }
    
    public Log(int mask, String tag){
    	this(mask);
    	TAG = tag;
    }
    
    public static void debug(String msg) {
        try {
            // The empty catch blocks here and below mean a failing log call is silently lost.
            android.util.Log.d(TAG, msg);
        } catch (Exception ignore) {}
    }

    public static void debug(String msg, Throwable t) {
        try {
            android.util.Log.d(TAG, msg, t);
        } catch (Exception ignore) {}
    }

    public static void error(String msg) {
        try {
            android.util.Log.e(TAG, msg);
        } catch (Exception ignore) {}
    }

    public static void error(String msg, Throwable t) {
        try {
            android.util.Log.e(TAG, msg, t);
        } catch (Exception ignore) {}
    }

    public static void info(String msg) {
        try {
            android.util.Log.i(TAG, msg);
        } catch (Exception ignore) {}
    }

    public static void info(String msg, Throwable t) {
        try {
            android.util.Log.i(TAG, msg, t);
        } catch (Exception ignore) {}
    }

    public static void verbose(String msg) {
        try {
            android.util.Log.v(TAG, msg);
        } catch (Exception ignore) {}
    }

    public static void verbose(String msg, Throwable t) {
        try {
            android.util.Log.v(TAG, msg, t);
        } catch (Exception ignore) {}
    }

    public static void warn(Throwable t) {
        try {
            android.util.Log.w(TAG, t);
        } catch (Exception ignore) {}
    }

    public static void warn(String msg, Throwable t) {
        try {
            android.util.Log.w(TAG, msg, t);
        } catch (Exception ignore) {}
    }

    public static void warn(String msg) {
        try {
            android.util.Log.w(TAG, msg);
        } catch (Exception ignore) {}
    }

    public static void fatal(Throwable t) {
        try {
            android.util.Log.wtf(TAG, t);
        } catch (Exception ignore) {}
    }

    public static void fatal(String msg, Throwable t) {
        try {
            android.util.Log.wtf(TAG, msg, t);
        } catch (Exception ignore) {}
    }

    public static void fatal(String msg) {
        try {
            android.util.Log.wtf(TAG, msg);
        } catch (Exception ignore) {}
    }


    @Override
    protected void _log(int level, String log) {
        // The level is ignored; every entry from the base class is written at debug level under
        // the current tag.
        Log.debug(log);
    }

}
