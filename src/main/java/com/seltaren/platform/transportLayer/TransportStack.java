package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.ITimerDriver;
import com.seltaren.foundation.scheduler.Scheduler;
import com.seltaren.foundation.scheduler.TimerTask;
import com.seltaren.platform.device.IDevice;
import com.seltaren.platform.device.IDeviceFactory;

/**
 * Top of the transport stack. It owns the chain ChannelMux, then an optional RetransmitStack, then
 * KeepAliveStack, FramingStack and DeviceStack. On connection loss it rebuilds everything below
 * retransmit.
 */
public class TransportStack implements ITransportStack, ITimerDriver {
	
	public static final int probeDelay = 100;  // Delay before trying the next address in the list of candidates.
	
	private JoinOptions _opts = null;
	private IDeviceFactory _deviceFactory = null;
	
	private RetransmitStack _retransmit = null;
	private DeviceStack _device = null;
	private Object _connId = null;
	private ConnectRequest _request = null;  
	private int _timeout = 0;
	
	private final ISession _session;
	private final Object _sessionLock;
	private ChannelMux _channelMux;
	private TimerTask _probeTimer;
	
	public TransportStack(ISession s, Object sl) {
		_session = s;
		_sessionLock = sl;
		_channelMux = new ChannelMux(this);
		_probeTimer = new TimerTask(this, probeDelay, true);
	}
	
	/**
	 * The first argument ends up above the second. Its bottom link points to the second, and the
	 * second's top link points back to it.
	 */
	static public void connectStacks(IStack bottom, IStack top) {
		bottom.setBottomStack(top);
		top.setTopStack(bottom);
	}
	
	public void setDeviceFactory(IDeviceFactory factory) {
		_deviceFactory = factory;
	}
	
	public void init(ConnectRequest request, int timeout) {
		_opts = request.joinOptions; 
		// Retransmit is created only on the first init that has a retransmit option; later calls
		// keep whatever exists.
		if (_retransmit == null) {
			// The wiring of retransmit happens only once.
			//
			if (_opts != null && _opts.retransmitOption != null) {
				Log.debug("TransportStack: retransmit " + _opts.retransmitOption);
				_retransmit = new RetransmitStack(this);		
				_retransmit.configure(_opts.retransmitOption);
				// Insert the _retransmit stack in between _channelMux and its bottom stack
				//
				IStack bottom = _channelMux.getBottomStack();
				connectStacks(_channelMux, _retransmit);
				if (bottom != null) {
					connectStacks(_retransmit, bottom);
				}	
			} else {
				Log.warn("TransportStack: retransmit disabled.");
			}
		}
		if (_wire()) {
			// Hook up a JoinHandler stack and start the connect process
			//
			_request = request;
			_timeout = timeout;
			_init();
		} else {
			// A failed wire is reported with the same event code as a lost connection.
			_session.handleDisconnect(4);
		}
	}

	// Plug a JoinHandler stack in to (and above) a newly wired device stack.  
	// 
	private void _init() {
		JoinHandler jh = new JoinHandler(this, _session);
		jh.setLock(_sessionLock);
		// The JoinHandler goes between the device and whatever sat on top of it, before either of
		// them is initialised.
		connectStacks(_device.getTopStack(), jh);
		connectStacks(jh, _device);
		jh.init(_request, _timeout);
		_device.init();
	}

	/**
	 * Instantiate and wire up the device and framing stacks.
	 * 
	 * @return true if the operation succeeds.
	 */
	private boolean _wire() {
		boolean success = false;
		// An existing device is replaced only when retransmit exists, since _unwire keeps the
		// stacks from retransmit up.
		if (_device != null) {
			if (_retransmit == null) {
				return success;  // Without retransmit the existing device can't be replaced.
			}
			unwire();  // Recycle.. this will destroy _device and its children.
		}
		if (_deviceFactory != null) {
			IDevice dev = _deviceFactory.createDevice();
			if (dev != null) {
				int idleMs = 0;
				_device = new DeviceStack(dev, this);
				_device.setLock(_sessionLock);
				// Carries a connection id set earlier onto each new device.
				if (_connId != null) {
					_device.setConnectionId(_connId);
				}
				// Without a timeout option the keep-alive gets an idle time of 0.
				if (_opts != null && _opts.timeoutOption != null) {
					idleMs = _opts.timeoutOption.idle;
				}
				KeepAliveStack keepAlive = new KeepAliveStack(this, idleMs);
				keepAlive.setLock(_sessionLock);
				FramingStack framing = new FramingStack(this);
				// The new chain hangs below retransmit when present, otherwise directly below the
				// mux.
				AbstractAtomicStack topStack = _retransmit != null ? _retransmit : _channelMux;
				connectStacks(topStack, keepAlive);
				connectStacks(keepAlive, framing);
				connectStacks(framing, _device);
				success = true;
			}
		}
		return success;
	}
	
	public void unwire() {
		if (_retransmit == null) {
			Log.error("TransportStack.unwire(): retransmit is disabled.");
		} else {
			_unwire();
		}
	}
	
	private void _unwire() {
		// Walks down from just below the top stack, sending event 4 and cutting both links of each
		// stack. The mux and retransmit stay linked above for the next wire.
		IStack topStack = _retransmit != null ? _retransmit : _channelMux;
		IStack s = topStack.getBottomStack();
		while (s != null) {
			s.handleInBound(4);
			IStack bottom = s.getBottomStack();
			s.setBottomStack(null);
			s.setTopStack(null);
			s = bottom;
		}
		_device = null;
	}

	public void shutdown() {
		// Graceful close.
		//
		if (_device != null) {
			// The device gets event 3 first, then every stack gets event 4 through close.
			_device.handleInBound(3); 
		}
		close();
	}

	public void close() {
		// Stopped first so no pending probe re-inits after close.
		_probeTimer.stop();
		_notifyAllStacks(4);
	}
	
	public void registerChannel(ChannelUUId id, IStack channel) {
		Log.debug("TransportStack: register channel " + id);
		_channelMux.setTopStackUsingId(channel, id);
		channel.setBottomStack(_channelMux);
	}
	
	public void setConnectionId(Object id) {
		_connId = id;
		// Requires a wired device. The id is also kept so later rewires get it.
		_device.setConnectionId(_connId);
	}
	
	public void handleInBound(int event) {
		// This is the top of the stack; there is no one above to notify.
	}
	
	public void handleOutBound(int event) {
		if (_device == null) {
			return;
		}
		switch (event) {
		case 2:
			_device.drivePull();
			break;
		case 3:
			_device.handleInBound(3);
			break;
		case 4:
		case 5:
		case 6:
		case 7:
			// Connection lost.  Notify all the stacks regardless of whether we will continue.
			//
			_channelMux.handleInBound(4);
			_unwire();
			// Requests of type 3, or a cleared request, are never retried.
			if (_request != null && _request.type != 3) {
				if (_wire()) {
					Log.info("TransportStack: schedule to try the next address.");
					// The join on the new device starts after probeDelay ms, and the session is
					// not told of this disconnect.
					_probeTimer.start();
					break;
				}
			}
			_session.handleDisconnect(event);
			Scheduler.getScheduler().logStat(20);
			break;
		// Clearing _request stops any later loss from being retried.
		case 1         : { _request = null; _notifyAllStacks(event); }  break;
		default:
			Log.warn("TransportStack.handleOutBound() : ignoring unexpected stack event");
			break;
		}
	}
	
	public IStack getTopStack() {
		// This is the top of the stack.
		return null;
	}
	
	public void setTopStack(IStack topStack) {
		// This class is always the top of the stack; no topStack can be set here.
	}
	
	public IStack getTopStackUsingId(Object id) {
		// This class is always the top of the stack; no topStack can be set here.
		return null;
	}
	
	public void setTopStackUsingId(IStack topStack, Object id) {
		// This class is always the top of the stack; no topStack can be set here.
	}
	
	public IStack getBottomStack() {
		// Not tracked here.
		return null;
	}
	
	public void setBottomStack(IStack bottomStack) {
		// Not tracked here.
	}
	
	public void push(PacketList packets) {
		// This class is always the top of the stack; "push" wouldn't make any sense.
	}

	public void pull(PacketList packets) {
		// Nothing to pull at the top of the stack.
	}
	
	private void _notifyAllStacks(int event) {
		// Visits the mux and every stack linked below it, top to bottom.
		IStack up = _channelMux;  // First stack to swing the hammer.
		while (up != null) {
			up.handleInBound(event);
			up = up.getBottomStack();
		}
	}

	// Called by the probeTimer to try the next candidate address.
	//
	public void driveTimeout() {
		// The timer may fire after an unwire left no device; then nothing is started.
		if (_device != null) {
			_init();
		} 
	}
}
