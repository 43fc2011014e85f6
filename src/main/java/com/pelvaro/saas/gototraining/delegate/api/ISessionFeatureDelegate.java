package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This interface defines the base interface for all session features.
 * Every session feature should define an interface that extends this interface.
 * {@link #setup()} method is used to notify every feature to start work. Every feature implementation has
 * to be initiated first (by calling its constructor) and {@link #setup()} of every feature is  called then.
 * It's done this way to avoid the following situation. Let's image we have two features, A and B and when feature A setup
 * (or some of its collaborating object) needs to call some method of feature B or B's collaborators.
 * With this approach we are guaranteed that every feature's constructor was called, B is initialized
 * and we can safely send communications to other features.
 * In case features are communicating each other in different way (not using RACSerialListener) then every
 * {@link #setup()} method has to be called after every feature set up to ensure the proper order of communications.
 */
public interface ISessionFeatureDelegate {
	/**
	 * Runs only after every feature has been constructed, so a feature may call other features
	 * here but must not rely on them from its constructor.
	 */
	public void setup();
}
