/*
 * Declares the single write operation for the local participant's capability flags.
 */
package com.pelvaro.commoncomponents.capabilities;

public interface IMyCapabilities {

    public void setSupports(ICapabilitiesData.Capability key, boolean doesSupport);
}
