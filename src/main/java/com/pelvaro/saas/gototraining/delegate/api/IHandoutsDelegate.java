package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This interface provides access to the implementation of the handouts feature
 */
public interface IHandoutsDelegate extends ISessionFeatureDelegate {
}
