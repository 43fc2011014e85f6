package com.seltaren.sharedlib.businesscard;

/**
 * Business Card factory to be used with the Business Card Manager
 */
public interface IBusinessCardFactory
{
	/**
	 * Called under the manager's table lock once per unseen id; the result must be non-null since
	 * update is called on it.
	 */
	BusinessCard create(int id);
}
