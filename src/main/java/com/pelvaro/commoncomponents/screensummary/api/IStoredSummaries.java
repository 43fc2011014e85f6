package com.pelvaro.commoncomponents.screensummary.api;

import java.io.IOException;

/**
 * All saved summaries, each reachable by its long handle.
 */
public interface IStoredSummaries
{
	/** These methods may be blocking. */
	// If no summaries exist, then a blank array of length 0 is returned
	public ISummary[] 	summaries()    				throws IOException;
	public int 			numSummaries() 				throws IOException;
	public ISummary     summaryFromHandle(long handle) 	throws IOException;
	public void 		delete();
}
