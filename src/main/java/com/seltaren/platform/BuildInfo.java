package com.seltaren.platform;

/**
 *  <code>BuildInfo</code> contains the build info for the MCAPI agent.
 *  It is used by the corresponding Version class.
 *
 **/

/* default access */ class BuildInfo
{
	/**
	 * This text is appended as-is to Version.desc, after the version numbers.
	 */
	static final String desc =
		"Built from java240 branch on 08/01/2016 at 06:35 PM using JDK 1.6.0_27";
}
