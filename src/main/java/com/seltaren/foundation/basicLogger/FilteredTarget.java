/*
 * Keeps in memory the messages that contain any non-null filter string, or every message when no
 * filters are set. When a positive limit is set, the oldest entries are trimmed so the list cannot
 * grow without bound. getLogs copies the entries out in arrival order.
 */
package com.seltaren.foundation.basicLogger;

import java.util.Vector;

/**
 * keeps the most recent log messages that contain at least one of the given filters
 */
public class FilteredTarget extends LoggingTarget {

	private int _limit = 0;
	private String[] _filters = null;
	private Vector _logs = new Vector();

	public FilteredTarget(int level) {
		super(level);
	}

	public void setLimit(int limit) {
		_limit = limit;
		// Pre-sizes storage for the limit; a zero or negative limit turns trimming off.
		if (limit > 0) _logs.ensureCapacity(limit);
	}

	public void setFilters(String[] filters) {
		_filters = filters;
	}

	public String[] getLogs() {

		int count = _logs.size();

		// Returns null, not an empty array, when nothing is stored.
		String[] res = (count == 0 ?
									null :
									new String[ count ]);

		for (int i = 0; i < count; i++)
			res[ i ] = (String) _logs.elementAt(i);

		return res;
	}

	public void clear() {
		_logs.removeAllElements();
	}

	protected void _log(int level, String msg) {
		if (_match(msg)) {
			_purgeOld();
			_logs.addElement(msg);
		}
	}

	private boolean _match(String msg) {

		boolean res = true;
		int count = (_filters == null ? 0 : _filters.length);

		// A null or empty filter array matches everything; null entries inside it are skipped.
		if (_filters != null && count >= 1) {
			res = false;
			for (int i = 0; i < count; i++) {
				if (_filters[ i ] != null && msg.indexOf(_filters[ i ]) >= 0) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	private void _purgeOld() {
		if (_limit > 0)
			for (int i = _logs.size() - _limit - 1; i > 0; i--)
				_logs.removeElementAt(0);
	}
}
