package com.pelvaro.saas.gototraining.delegate.api;

/**
 * This interface provides access to the implementation of the participant feature.
 */
public interface IParticipantDelegate extends ISessionFeatureDelegate {
}
