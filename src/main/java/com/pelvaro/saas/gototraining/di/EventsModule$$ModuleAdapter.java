/*
 * Registers EventsModule's single provider, the event Bus, with the Dagger graph under the key
 * "com.squareup.otto.Bus". The adapter has no dependencies, so it skips attach and
 * getDependencies, and get simply calls provideBus. The true passed to super mirrors @Singleton,
 * so the graph shares one bus instance.
 */
package com.pelvaro.saas.gototraining.di;

import com.squareup.otto.Bus;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Registers the {@code @Provides} methods of {@link EventsModule} as bindings.
 */
public final class EventsModule$$ModuleAdapter extends ModuleAdapter<EventsModule> {
  private static final String[] INJECTS = { 
  };
  private static final Class<?>[] STATIC_INJECTIONS = { 
  };
  private static final Class<?>[] INCLUDES = {
  };


  public EventsModule$$ModuleAdapter() {
    // The flags match the module annotation: complete is false and library is true, and no injects
    // or includes are declared.
    super(EventsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public EventsModule newModule() {
    return new EventsModule();
  }

  @Override public void getBindings(BindingsGroup map, EventsModule module) {
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
  }

  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final EventsModule module;

    public ProvideBusProvidesAdapter(EventsModule module) {
      super("com.squareup.otto.Bus", true, "com.pelvaro.saas.gototraining.di.EventsModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public Bus get() {
      return module.provideBus();
    }
  }
}
