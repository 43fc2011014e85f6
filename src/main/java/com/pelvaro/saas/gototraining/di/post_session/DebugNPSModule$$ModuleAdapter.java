/*
 * Registers the empty DebugNPSModule with Dagger. It injects, includes and provides nothing, but
 * is flagged as an overriding, incomplete library module, and newModule creates it with its no-arg
 * constructor.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import dagger.internal.ModuleAdapter;

public final class DebugNPSModule$$ModuleAdapter extends ModuleAdapter<DebugNPSModule> {
  private static final String[] INJECTS = {
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };
  private static final boolean OVERRIDES = true;

  public DebugNPSModule$$ModuleAdapter() {
    super(DebugNPSModule.class, INJECTS, STATIC_INJECTIONS, OVERRIDES, INCLUDES, false, true);
  }

  @Override
  public DebugNPSModule newModule() {
    return new DebugNPSModule();
  }
}
