/*
 * Names the two material events, canViewMaterials and materialsUpdated, that subscribers can pass
 * to on/off.
 */
package com.pelvaro.commoncomponents.api;

public interface IMaterial extends IEventSubscriber {

    public static final String canViewMaterials = "canViewMaterials";
    public static final String materialsUpdated = "materialsUpdated";
}
