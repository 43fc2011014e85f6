package com.seltaren.foundation.basicLogger;

import java.util.Vector;

/**
 * --- USAGE ---
 *
 * Typical usage of this class is:
 *
 * 1) To log, call one of the static methods:
 * Log.info("The entire yielding system is down.");
 *
 * 2) To log at a dynamic level use the log method:
 * int level = someMethodThatCalculatesLevel();
 * Log.log(level, "Some random event.");
 *
 * 3) To collect the messages of a single operation, add a filtered logger:
 * FilteredTarget ft = Log.addFilteredLogger(Log.VERBOSE);
 * and remove it with Log.removeCustomLogger(ft) when done.
 */

public abstract class Log {

	// defined log levels

	public static final int ALL = 1;
	/**
	 * Higher values are more severe. A target gets a message when its own level is at or below the
	 * message level.
	 */
	public static final int VERBOSE = 5;
	public static final int DEBUG = 10;
	public static final int INFO = 20;
	public static final int WARN = 30;
	public static final int ERROR = 40;
	public static final int FATAL = 50;

	public static final long startTime = System.currentTimeMillis();

	private static final Thread _mainThread = Thread.currentThread();

	/**
	 * MAX_VALUE while no target is registered, so _log drops everything.
	 */
	private static int _minLogLevel = Integer.MAX_VALUE;

	private static Vector _allTargets = new Vector();
	private static Vector _bufferedTargets = new Vector();

	private static String _currentMsg = null;

	private static final String[] _logLevelLabels = _makeLogLabels();

	private static String[] _makeLogLabels() {
		// Sized FATAL + 1 so a level indexes its own label. Other levels from 0 to FATAL get "
		// level: "; a negative level or one above FATAL throws ArrayIndexOutOfBoundsException.
		String[] labels = new String[ FATAL + 1 ];
		labels[ ALL ] = " a: ";
		labels[ VERBOSE ] = " v: ";
		labels[ DEBUG ] = " d: ";
		labels[ INFO ] = " i: ";
		labels[ WARN ] = " w: ";
		labels[ ERROR ] = " e: ";
		labels[ FATAL ] = " f: ";
		return labels;
	}

	public static String getLogLabel(int level) {
		String label = _logLevelLabels[ level ];
		return (label == null ? " " + level + ": " : label);
	}

	public static String getLogLine(long millis, String threadName, int level, String msg) {
		String ret = null;
		// _log clears _currentMsg before dispatching, so the first target builds the line and the
		// others reuse it.
		if (_currentMsg == null) {
			synchronized (_allTargets) {
				_currentMsg = threadName + " @ " + millis + getLogLabel(level) + msg;
				ret = _currentMsg;
			}
		}
		else {
			ret = _currentMsg;
		}
		return ret;
	}

	/**
	 * Raise the minimum level that gets logged. A level below the current
	 * minimum only recomputes the minimum from the registered targets.
	 * 
	 * @param level
	 *        The new minimum level.
	 */
	public static void setMinimumLevel(int level) {
		if (level < _minLogLevel) {
			updateMinLogLevel();
		}
		else {
			_minLogLevel = level;
		}
	}

	public static boolean isLevelActive(int level) {
		return (_minLogLevel <= level);
	}

	public static void verbose(String msg) {
		_log(Log.VERBOSE, msg);
	}

	public static void debug(String msg) {
		_log(Log.DEBUG, msg);
	}

	public static void info(String msg) {
		_log(Log.INFO, msg);
	}

	public static void warn(String msg) {
		_log(Log.WARN, msg);
	}

	public static void error(String msg) {
		_log(Log.ERROR, msg);
	}

	public static void fatal(String msg) {
		_log(Log.FATAL, msg);
	}

	public static void log(int level, String msg) {
		_log(level, msg);
	}

	private static void _log(int level, String msg) {
		// Null or empty messages never reach a target.
		if (msg != null && msg.length() != 0 && _minLogLevel <= level) {
			int count = _allTargets.size();
			if (count >= 1) {
				// Milliseconds since Log was loaded, not wall-clock time.
				long millis = System.currentTimeMillis() - startTime;
				Thread current = Thread.currentThread();
				// The thread that loaded Log is reported as "main".
				String ti = current == _mainThread ? "main" : current.getName();
				synchronized (_allTargets) {
					_currentMsg = null;
					for (int i = 0; i < count; i++) {
						LoggingTarget lt = (LoggingTarget) _allTargets.elementAt(i);
						if (lt.getLevel() <= level)
							lt.log(millis, ti, level, msg);
					}
				}
			}
		}
	}

	public static FilteredTarget addFilteredLogger(int level) {
		FilteredTarget ft = new FilteredTarget(level);
		addCustomLogger(ft);
		return ft;
	}

	public static void addCustomLogger(LoggingTarget target) {
		// Adding the same target twice does nothing; a new target can only lower the minimum.
		if (_allTargets.indexOf(target) < 0) {
			_allTargets.addElement(target);
			if (target instanceof BufferedTarget)
				_bufferedTargets.addElement(target);
			int level = target.getLevel();
			if (_minLogLevel > level) _minLogLevel = level;
		}
	}

	public static void removeCustomLogger(LoggingTarget target) {
		if (_allTargets.removeElement(target)) {
			updateMinLogLevel();
			// A removed buffered target flushes its queue once.
			if (_bufferedTargets.removeElement(target)) ((BufferedTarget) target).send();
		}
	}

	public static void removeAllLoggers() {
		_allTargets.removeAllElements();
		_bufferedTargets.removeAllElements();
		_minLogLevel = Integer.MAX_VALUE;
	}

	/**
	 * Rebuilds the minimum from all targets; MAX_VALUE when none remain.
	 */
	public static void updateMinLogLevel() {
		_minLogLevel = Integer.MAX_VALUE;
		for (int i = 0; i < _allTargets.size(); i++) {
			int level = ((LoggingTarget) _allTargets.elementAt(i)).getLevel();
			if (level < _minLogLevel) _minLogLevel = level;
		}
	}
}
