/*
 * Bottom layer of a stack chain that moves bytes between an IDevice and the stacks above it using
 * two scheduler tasks. Device callbacks accumulate event bits and schedule the push task, which
 * reads incoming data, passes it upward and reports connection and closing events to the parent.
 * The pull task collects outbound packets from the top stack and sends them to the device.
 * _eventLock guards the event bits, while _sessionLock serializes device access against close
 * handling, which sets _device to null.
 */
package com.seltaren.platform.transportLayer;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.scheduler.Schedule;
import com.seltaren.foundation.scheduler.Scheduler;
import com.seltaren.foundation.scheduler.Task;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.platform.device.IDevice;
import com.seltaren.platform.device.IDeviceListener;

public class DeviceStack
extends AbstractAtomicStack
implements IDeviceListener
{
  private IDevice    _device;
  private Scheduler  _scheduler;
  /**
   * Set when a pull was wanted but could not be scheduled; a later event with bit 8 retries the
   * pull.
   */
  private boolean    _wantPull;

  private int        _sendPkts;
  private int        _sendBytes;
  private int        _recvBytes;

  private PacketList _pushList;
  private PacketList _pullList;

  private final PullTask _pullTask = new PullTask();
  private final PushTask _pushTask = new PushTask();

  /**
   * Event bits OR-ed in by handleDeviceEvent and cleared by drivePush, both under _eventLock.
   */
  private int        _events;
  private Object     _eventLock;

  public DeviceStack(IDevice device, IStack parent)
  {
    super(0, parent);

    _scheduler         = Scheduler.getScheduler();
    _device            = device;
    _sendPkts          = 0;
    _sendBytes         = 0;
    _recvBytes         = 0;
    _wantPull          = false;
    _pushList          = new PacketList();
    _pullList          = new PacketList();
    _events            = 0;
    _eventLock         = new Object();

    _addSchedule(_pullTask);
    _addSchedule(_pushTask);
  }

  /**
   * Registers a schedule for a task type only if the scheduler has none yet, so several stacks
   * using the same scheduler do not register duplicates.
   */
  private void _addSchedule(Task task)
  {
    if (!_scheduler.hasSchedule(task.type))
      _scheduler.registerSchedule(new Schedule(task));
  }

  public boolean init()
  {
    _device.setListener(this);
    _device.open();
    return true;
  }

  public void setConnectionId(Object id)
  {
    _device.setConnectionId(id);
  }

  public void setBottomStack(IStack bottom)
  {
    if (bottom != null)
      Log.warn("DeviceStack: bottom stack cannot be set");
  }

  public void handleInBound(int event)
  {
    switch (event)
    {
      case 3:
        // pull if we can, if not flag it
        _wantPull = !_schedulePull();
        break;
      case 4:
        Log.info("DeviceStack closing, sent="+_sendBytes+" in "+_sendPkts+
                 " packets, received="+_recvBytes);
        // Held so a push or pull in progress finishes before the device is cleaned up and set to
        // null.
        synchronized (_sessionLock)
        {
          if (_device != null)
            _device.cleanup();
          _device = null;
        }
        _pullTask.cancel();
        _pushTask.cancel();
        break;
    }
  }

  /**
   * Only schedules when a parent exists and _canPull holds; returning false lets callers record
   * the wish in _wantPull.
   */
  private boolean _schedulePull()
  {
    boolean scheduled = false;

    if ((_parent != null) && _canPull())
    {
      if (_scheduler.schedule(_pullTask))
        scheduled = true;
      else
        Log.warn("DeviceStack: unable to schedule pull.");
    }

    // else: wait for notification to pull

    return scheduled;
  }

  public void handleDeviceEvent(int events)
  {
    synchronized (_eventLock)
    {
      _events |= events;
    }

    if (_parent != null)
    {
      if (_canPush())
      {
        if (!_scheduler.schedule(_pushTask))
        {
          Log.debug("DeviceStack: push task still running.");
          // set this so the scheduler can tell it to run
          // again after the current push returns and the runAgain
          // has been cleared.
          _pushTask.runAgain = true;
        }
      }
    }
  }

  /**
   * True when event bits are pending, or when the device has input and a top stack exists to
   * receive it.
   */
  private boolean _canPush()
  {
    return ((_events !=0) ||
            ((getTopStack() != null) && (_device != null) && _device.hasInputData()));
  }

  public void drivePush()
  {
    if (_canPush())
    {
      int events;

      // Snapshot and clear the bits under _eventLock so bits arriving later are kept for the next
      // run instead of being lost.
      synchronized (_eventLock)
      {
        events = _events;
        _events = 0;
      }

      synchronized (_sessionLock)
      {
        // connected
        if ((events & 2) != 0)
        {
          if (_parent != null)
            _parent.handleOutBound(2);
        }

        // Each run reads one receive into a fresh buffer, queues it as a packet and hands the list
        // to the top stack.
        if ((_device != null) && _device.hasInputData())
        {
          try
          {
            DataBuffer b = new DataBuffer();
            _device.recv(b);
            _recvBytes += b.getLength();
            _pushList.push(new Packet(b));
            if (getTopStack() != null)
              getTopStack().push(_pushList);
          }
          catch (Exception e)
          {
            _raiseError("DeviceStack error copying buffer: " + e);
          }
        }

        // writable
        if (((events & 8)!=0) && _wantPull)
        {
          _wantPull = !_schedulePull();
        }

        if (_device != null)
          _device.read();

        // closing events
        if ((events & 0x701) != 0)
        {
          if (_parent != null)
          {
            // Bit 0x400 is reported to the parent as event 7, the other closing bits as event 4.
            boolean closed = ((events & 0x400) != 0);
            _parent.handleOutBound(closed ? 7 : 4);
          }
        }
      }
    }
  }

  private boolean _canPull()
  {
    // Pulling requires a top stack, an open device, and no output data left in the device.
    return ((getTopStack()!=null) && (_device != null) && !_device.hasOutputData());
  }

  public void drivePull()
  {
    synchronized (_sessionLock)
    {
      if (_canPull())
      {
        getTopStack().pull(_pullList);
        if (_device != null)
        {
          if (!_pullList.empty())
          {
            try
            {
              _injectPackets(_pullList);
            }
            catch (Exception e)
            {
              // A send failure is reported to the parent as event 4.
              Log.error("DeviceStack failed to inject packets: "+e);
              _parent.handleOutBound(4);
            }
          }
        }
      }
    }
  }

  private void _injectPackets(PacketList outList)
    throws Exception
  {
    Packet pkt;

    while ((pkt = outList.shift()) != null)
    {
      // Header and payload are sent separately and counted; _device is re-checked after each send
      // because the close path sets it to null.
      _sendPkts++;
      _sendBytes += pkt.header.available();
      _device.send(pkt.header);
      if (_device == null) // close caused by error
        return;
      if (pkt.payload != null)
      {
        int available = pkt.payload.available();
        if (available != 0)
        {
          _sendBytes += available;
          _device.send(pkt.payload);
          if (_device == null) // close caused by error
            return;
        }
      }
    }

    _device.write();
  }


  private class PullTask
  extends Task
  {
    public PullTask()
    {
      super(2, "pull");
    }
    protected boolean _execute()
    {
      drivePull();
      return true;
    }
  }


  private class PushTask
  extends Task
  {
    public boolean runAgain;
    /**
     * Persistent only while runAgain is set, which handleDeviceEvent does when the push task could
     * not be scheduled.
     */
    public boolean isPersistent() { return runAgain; }

    public PushTask()
    {
      super(3, "push");
      runAgain = false;
    }
    protected boolean _execute()
    {
      // Cleared before driving so an event arriving during this run can set it again.
      runAgain = false;
      drivePush();
      return true;
    }
  }
}
