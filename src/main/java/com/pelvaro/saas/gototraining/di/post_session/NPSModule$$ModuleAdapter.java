/*
 * Connects NPSModule to Dagger's runtime graph. The constructor passes the two activities it
 * injects and its flags, newModule builds the module with its no-arg constructor, and getBindings
 * registers the NPS environment and NPSEventBuilder under their type keys. The event builder
 * binding resolves its two telemetry dependencies in attach and reads them in get, while the
 * environment binding needs none.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class NPSModule$$ModuleAdapter extends ModuleAdapter<NPSModule> {
  /**
   * Member-injection keys for the two activities listed in injects on NPSModule.
   */
  private static final String[] INJECTS = {
      "members/com.pelvaro.saas.gototraining.ui.activity.PostSessionActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };
  private static final boolean OVERRIDES = false;

  public NPSModule$$ModuleAdapter() {
    super(NPSModule.class, INJECTS, STATIC_INJECTIONS, OVERRIDES, INCLUDES, false, true);
  }

  @Override
  public NPSModule newModule() {
    return new NPSModule();
  }

  @Override public void getBindings(BindingsGroup map, NPSModule module) {
    // The key uses $ for the nested NPSEnvironment type, as in its binary class name.
    map.contributeProvidesBinding("com.pelvaro.nps.controller.NPSController$NPSEnvironment", new ProvideNPSEnvironmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder", new ProvideNPSEventBuilderProvidesAdapter(module));
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideNPSEnvironmentProvidesAdapter extends ProvidesBinding<NPSController.NPSEnvironment>
      implements Provider<NPSController.NPSEnvironment> {
    private final NPSModule module;

    public ProvideNPSEnvironmentProvidesAdapter(NPSModule module) {
      // Not a singleton, so provideNPSEnvironment runs on each request; it returns the same
      // constant either way.
      super("com.pelvaro.nps.controller.NPSController$NPSEnvironment", false, "com.pelvaro.saas.gototraining.di.post_session.NPSModule", "provideNPSEnvironment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public NPSController.NPSEnvironment get() {
        return module.provideNPSEnvironment();
    }
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideNPSEventBuilderProvidesAdapter extends ProvidesBinding<NPSEventBuilder>
      implements Provider<NPSEventBuilder> {
    private final NPSModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    public ProvideNPSEventBuilderProvidesAdapter(NPSModule module) {
      // Singleton, matching @Singleton on provideNPSEventBuilder, so only one NPSEventBuilder
      // exists per graph.
      super("com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder", true, "com.pelvaro.saas.gototraining.di.post_session.NPSModule", "provideNPSEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // NPSModule.class names the requester if either key fails to resolve; both keys are
      // unqualified type names.
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", NPSModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", NPSModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Both are get-time dependencies, linked and checked with this binding before get is called.
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public NPSEventBuilder get() {
        return module.provideNPSEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }
}
