/*
 * Holds a fixed build description string that Version appends.
 */
package com.seltaren.sharedlib;

class BuildInfo 
{
	static final String desc = "Built from unknown branch on 04/07/2016 at 05:59 PM using JDK 1.6.0_23";	
}
