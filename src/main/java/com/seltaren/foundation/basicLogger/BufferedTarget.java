/*
 * Queues formatted log lines and passes them in batches to a subclass's _send. A batch goes out
 * when the timer fires, when a line at or above the trigger level arrives, or when the queue
 * reaches its size limit. _pending records the batch size, and _handleSendSuccess later drops
 * exactly that many entries from the front, so lines added during a send stay queued. While
 * _sending is true, further send calls do nothing.
 */
package com.seltaren.foundation.basicLogger;

import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.TimerTask;

import java.util.Vector;

public abstract class BufferedTarget extends LoggingTarget implements ITimerDriver {

	public static final int minPeriod = 5000;

	private int _maxQueueSize = 50;

	private int _triggerLevel = Log.WARN;

	private TimerTask _timer = null;

	private boolean _sending = false;

	private int _pending = 0;

	private Vector _queue = new Vector();

	public BufferedTarget(int level) {
		super(level);
	}

	public void configure(int period, int limit, int priority) {
		if (period > 0) {
			// A period of 1000 is raised to 5000; zero or less cancels the timer and drops it.
			if (period < BufferedTarget.minPeriod)
				period = BufferedTarget.minPeriod;
			if (_timer == null)
				_timer = new TimerTask(this, period, true);
			else _timer.setPeriod(period, true);
		}
		else {
			if (_timer != null)
				_timer.cancel();
			_timer = null;
		}
		if (limit > 0) _maxQueueSize = limit;
		// Only priorities above INFO replace the trigger level; other values keep the current one.
		if (priority > Log.INFO) _triggerLevel = priority;
	}

	public void send() {
		synchronized (_queue) {
			if (!_sending) {
				if (_timer != null)
					_timer.stop();
				_pending = _queue.size();
				_sending = (_pending > 0);
				if (_sending)
					_pending = _send(_queue, _pending);
			}
		}
	}

	protected void _handleSendSuccess() {
		_sending = false;
		synchronized (_queue) {
			while (_pending > 0) {
				_queue.removeElementAt(0);
				_pending--;
			}
		}
		if (_queue.size() > 0 && _timer != null)
			_timer.start();
	}

	public void driveTimeout() {
		send();
	}

	protected void _log(int level, String msg) {
		synchronized (_queue) {
			_queue.addElement(msg);
		}
		// With the defaults, an INFO line with 3 queued is only queued, but a WARN line or the
		// 50th queued line flushes at once. The timer starts only when a line enters an empty
		// queue.
		if (level < _triggerLevel && _queue.size() < _maxQueueSize) {
			if (_queue.size() == 1 && _timer != null)
				_timer.start();
		}
		else send();
	}

	protected abstract int _send(Vector queue, int count);
}
