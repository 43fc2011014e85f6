/*
 * Wraps a MaterialManager, sharing its emitter for material events and starting its channels on
 * each construction.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.material.MaterialManager;

public class Material extends EventSubscriber implements IMaterial {

    private MaterialManager _materialManager;

    public Material(MaterialManager materialManager) {
        _materialManager = materialManager;
        _emitter = _materialManager._emitter;
        _materialManager.startChannels();
    }
}
