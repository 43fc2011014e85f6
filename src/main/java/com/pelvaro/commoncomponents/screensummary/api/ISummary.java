/*
 * A titled summary with a start time, an indexed list of snapshots and a numeric handle; nearly
 * every accessor may throw IOException.
 */
package com.pelvaro.commoncomponents.screensummary.api;

import java.io.IOException;

public interface ISummary
{
	public ISnapshot  [] snapshots()     		 throws IOException;
	public int           numSnapshots()  		 throws IOException;
	public ISnapshot     snapshot(int i) 		 throws IOException;
	public String        title()         		 throws IOException;
	public void          setTitle(String title) throws IOException;
	public long          startTime() 	 		 throws IOException;
	public void 		 delete();
	public long          handle();
}
