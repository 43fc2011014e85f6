/*
 * Reports whether the CPU lists NEON support by scanning /proc/cpuinfo once; isNeon calls the
 * synchronized getInfo, which caches the answer in static flags.
 */
package com.pelvaro.commoncomponents.utils.android.util;

import com.pelvaro.commoncomponents.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CPUInfo {

	private static boolean _initialized = false;
	private static boolean _isNeon = false;
	
	public static boolean isNeon() {
		getInfo();
		return _isNeon;
	}
	
	private static synchronized void getInfo() {
		if(!_initialized) {
			BufferedReader r = null;
			try {
				r = new BufferedReader(new FileReader("/proc/cpuinfo"));
	        	String l;
	        	while((l=r.readLine()) != null) {
	        		if(l.contains("Features")) {
	        			// Only the first line containing "Features" is checked, by plain substring
	        			// match; if no such line exists the flag stays false.
	        			_isNeon = l.contains("neon");
	        			break;
	        		}
	        	}
	        	// Skipped when reading throws, so a failed read is retried on the next isNeon
	        	// call.
	        	_initialized = true;
	        } catch (IOException ioe) {
	            Log.error("IO Exception occurred while retrieving CPU Info.", ioe);
	        } finally {
	        	if(r != null) {
		        	try {
		        		r.close();
		        	} catch(IOException ioe) {
		        		Log.error("IO Exception occurred closing /proc/cpuinfo.", ioe);	
		        	}
	        	}
	        }
		}
	}
	
}
