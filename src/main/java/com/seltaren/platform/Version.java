package com.seltaren.platform;

/**
 *  <code>Version</code> contains the version info for the MCAPI agent.
 *  The description includes the build info from the BuildInfo class.
 *
 **/
public class Version
{
	/** Major revision number */
	public static final int major = 1;

	/** Minor revision number */
	public static final int minor = 20;

	/** Build number*/
	public static final int build = 257;

	/** String describing the version */
	public static final String desc = "V" + major + "." + minor + "." + build +
	" " + BuildInfo.desc;
}
