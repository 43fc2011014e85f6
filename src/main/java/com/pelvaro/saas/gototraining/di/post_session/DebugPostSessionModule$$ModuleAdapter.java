/*
 * Registers DebugPostSessionModule as an overriding library module. It injects nothing and
 * contributes no bindings, so its only job is to supply instances of the empty module.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@link DebugPostSessionModule}.
 */
public final class DebugPostSessionModule$$ModuleAdapter extends ModuleAdapter<DebugPostSessionModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public DebugPostSessionModule$$ModuleAdapter() {
    // In order, the flags are overrides true, complete false and library true, matching the
    // annotation.
    super(DebugPostSessionModule.class, INJECTS, STATIC_INJECTIONS, true, INCLUDES, false,true);
  }

  @Override
  public DebugPostSessionModule newModule() {
    return new DebugPostSessionModule();
  }
}
