/*
 * Picks the server URL for each connection attempt, walking the list in order. After a probing
 * success the next call returns the same server and restarts the walk from index 0. Without
 * looping, [A,B,C] gives A, B, C, null, then A again.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.utils.ServerUrl;

public class ServerUrlManager
implements IProbingListener {

	private boolean _enableLoop = false;
	// retry the last successful server URL.
	private boolean _retry = false;
	private int _current = 0;
	private int _next = 0;
	private ServerUrl[] _list;

	public ServerUrlManager(ServerUrl[] servers) {
		_list = servers;
	}

	public void enableLoop(boolean enable) {
		_enableLoop = enable;
	}
	
	public ServerUrl getNext() {
		final ServerUrl result;
		if(_retry) {
			_retry = false;
			_next = 0;
			result = _list[_current];
		} else {
			_current = _next;
			if(_current == _list.length) {
				_next = _current = 0;
				if(!_enableLoop) {
					return null;
				}
			}
			_next = _current + 1;
			result = _list[_current];
		}
		return result;
	}
	
	/* IProbingListeners. */

	public void handleProbingSuccess() {
		// we'll retry the same _list[_current]
		_retry = true;
	}

}
