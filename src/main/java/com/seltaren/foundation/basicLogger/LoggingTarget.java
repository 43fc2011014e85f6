/*
 * Base for log outputs that holds the lowest level a target accepts. log builds the line through
 * Log.getLogLine and hands it to the subclass's _log.
 */
package com.seltaren.foundation.basicLogger;

public abstract class LoggingTarget {

	private int _level;

	public LoggingTarget(int level) {
		_level = level;
	}

	public int getLevel() {
		return _level;
	}

	public void setLevel(int level) {
		_level = level;
		// Recomputes Log's global minimum so this target's new level takes effect.
		Log.updateMinLogLevel();
	}

	public boolean isWatchingFor(int level) {
		return (level >= _level);
	}

	public void log(long millis, String threadName, int level, String msg) {
		_log(level, Log.getLogLine(millis, threadName, level, msg));
	}

	protected abstract void _log(int level, String msg);
}
