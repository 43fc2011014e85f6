/*
 * Exposes fixed version numbers and joins them with the build description.
 */
package com.seltaren.sharedlib;

public class Version 
{
	public final static int major = 2;
	public final static int minor = 7;
	public final static int build = 175;
	
	public final static String desc = "V" + major + "." + minor + "." + build + " " + BuildInfo.desc;
}
