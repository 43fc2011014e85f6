/*
 * Common contract for a byte-stream connection: buffered send and recv, polling of pending data,
 * event and probing listeners, and calls that wake the writer or reader thread.
 */
package com.seltaren.platform.device;

import com.seltaren.foundation.utils.DataBuffer;

public interface IDevice {

	public void close();

	public void cleanup();

	public void send(DataBuffer data);

	public void recv(DataBuffer data);

	public boolean hasInputData();

	public boolean hasOutputData();

	public void setListener(IDeviceListener listener);

	public void setProbingListener(IProbingListener listener);

	public boolean isOpen();
	
	public void open();

	public void write();
	
	public void read();
	
	public void setConnectionId(Object compId);
}
