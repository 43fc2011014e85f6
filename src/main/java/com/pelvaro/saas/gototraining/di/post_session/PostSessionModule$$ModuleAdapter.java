/*
 * Registers PostSessionModule's two providers with the injection graph and records that the module
 * injects members of PostSessionActivity. The NPS environment binding needs no inputs and returns
 * the module's value directly. The event builder binding resolves ITelemetry and
 * TelemetrySharedPreferencesManager in attach and is a singleton, so the graph builds one builder
 * and reuses it. Both bindings are marked as library bindings, matching the module's library flag.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link PostSessionModule}.
 */
public final class PostSessionModule$$ModuleAdapter extends ModuleAdapter<PostSessionModule> {
  /**
   * The "members/" key means the activity's fields are injected; no activity instance is provided.
   */
  private static final String[] INJECTS = { "members/com.pelvaro.saas.gototraining.ui.activity.PostSessionActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public PostSessionModule$$ModuleAdapter() {
    // In order, the flags are overrides false, complete false and library true.
    super(PostSessionModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false,true);
  }

  @Override
  public PostSessionModule newModule() {
    return new PostSessionModule();
  }

  @Override
  public void getBindings(BindingsGroup map, PostSessionModule module) {
    // The '$' is the binary name of the nested NPSEnvironment type, which is how injection keys
    // spell nested classes.
    map.contributeProvidesBinding("com.pelvaro.nps.controller.NPSController$NPSEnvironment",
        new ProvideNPSEnvironmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder",
        new ProvidePostSessionEventBuilderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<NPSEnvironment>} which was generated from {@link PostSessionModule#provideNPSEnvironment()}.
   */
  public static final class ProvideNPSEnvironmentProvidesAdapter extends ProvidesBinding<NPSController.NPSEnvironment>
      implements Provider<NPSController.NPSEnvironment> {
    private final PostSessionModule module;

    public ProvideNPSEnvironmentProvidesAdapter(PostSessionModule module) {
      super("com.pelvaro.nps.controller.NPSController$NPSEnvironment", false, "com.pelvaro.saas.gototraining.di.post_session.PostSessionModule", "provideNPSEnvironment");
      this.module = module;
      // Library status keeps graph validation from flagging this binding if nothing injects it.
      setLibrary(true);
    }

    @Override
    public NPSController.NPSEnvironment get() {
      // No attach or getDependencies override is needed, because the provider method takes no
      // arguments.
      return module.provideNPSEnvironment();
    }
  }

  /**
   * A {@code Binding<NPSEventBuilder>} which was generated from {@link PostSessionModule#providePostSessionEventBuilder(ITelemetry, TelemetrySharedPreferencesManager)}.
   */
  public static final class ProvidePostSessionEventBuilderProvidesAdapter extends ProvidesBinding<NPSEventBuilder>
      implements Provider<NPSEventBuilder> {
    private final PostSessionModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    public ProvidePostSessionEventBuilderProvidesAdapter(PostSessionModule module) {
      // The true argument makes this binding a singleton, matching @Singleton on the module
      // method. The first get builds the NPSEventBuilder, and later injections share it.
      super("com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder", true, "com.pelvaro.saas.gototraining.di.post_session.PostSessionModule", "providePostSessionEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", PostSessionModule.class, getClass().getClassLoader());
      // PostSessionModule provides neither type, so both must come from the graph it is added to.
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", PostSessionModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public NPSEventBuilder get() {
      // The arguments follow the module method's order: telemetry first, then the preferences
      // manager.
      return module.providePostSessionEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }
}
