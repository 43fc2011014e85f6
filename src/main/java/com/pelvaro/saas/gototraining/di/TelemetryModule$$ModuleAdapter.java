/*
 * Registers five telemetry provider bindings with a Dagger 1 object graph and routes each get call
 * to the matching TelemetryModule method. MixpanelAPI is built from Context. ITelemetry is built
 * from MixpanelAPI, IAuthSharedPreferencesManager and Context. TelemetrySharedPreferencesManager
 * is built from Context and the auth preferences, FreeTrialEventBuilder from ITelemetry and that
 * manager, and JoinTelemetryModel from nothing. The adapters for JoinTelemetryModel, ITelemetry
 * and FreeTrialEventBuilder pass true as the singleton flag. The other two pass false and are
 * rebuilt on every request.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and factory of {@link Binding}s.
 */
public final class TelemetryModule$$ModuleAdapter extends ModuleAdapter<TelemetryModule> {
  /**
   * Empty, so this module declares no entry points and only supplies bindings.
   */
  private static final String[] INJECTS = {
      
  };

  private static final Class<?>[] STATIC_INJECTIONS = {
      
  };

  /**
   * Nothing is included, so Context and IAuthSharedPreferencesManager must be bound by another
   * module in the graph.
   */
  private static final Class<?>[] INCLUDES = {
    
  };

  public TelemetryModule$$ModuleAdapter() {
    // Flags mirror @Module(library = true, complete = false): overrides false, complete false so
    // outside dependencies are allowed, library true so unused bindings pass validation.
    super(TelemetryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override 
  public TelemetryModule newModule() {
    return new TelemetryModule();
  }

  @Override 
  public void getBindings(BindingsGroup map, TelemetryModule module) {
    // Keys must equal the provided types' fully qualified names; the MixpanelAPI key names a
    // library class, so it breaks only if that class moves.
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel", new ProvideJoinTelemetryModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", new ProvideTelemetryProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", new ProvideTelemetrySharedPreferencesManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder", new ProvideFreeTrialEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.mixpanel.android.mpmetrics.MixpanelAPI", new ProvideMixpanelAPIProvidesAdapter(module));
  }

  /**
   * A {@code Binding<JoinTelemetryModel>} implementation which
   * creates instances using the {@link TelemetryModule#provideJoinTelemetryModel}
   *  method.
   */
  public static final class ProvideJoinTelemetryModelProvidesAdapter extends ProvidesBinding<JoinTelemetryModel> implements Provider<JoinTelemetryModel> {
    /**
     * This adapter has no dependencies, so it overrides neither attach nor getDependencies.
     */
    private final TelemetryModule module;

    public ProvideJoinTelemetryModelProvidesAdapter(TelemetryModule module) {
      // Singleton flag true: the graph keeps one JoinTelemetryModel and hands the same instance to
      // every requester.
      super("com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel", true, "com.pelvaro.saas.gototraining.di.TelemetryModule", "provideJoinTelemetryModel");
      this.module = module;
      setLibrary(true);
    }
    
    @Override 
    public JoinTelemetryModel get() {
      return module.provideJoinTelemetryModel();
    }
  }

  /**
   * A {@code Binding<ITelemetry>} implementation which
   * creates instances using the {@link TelemetryModule#provideTelemetry}
   *  method.
   */
  public static final class ProvideTelemetryProvidesAdapter extends ProvidesBinding<ITelemetry> implements Provider<ITelemetry> {
    private final TelemetryModule module;
    /**
     * Resolved against the MixpanelAPI binding that this same module registers.
     */
    private Binding<MixpanelAPI> mixpanelAPI;
    private Binding<IAuthSharedPreferencesManager> authSharedPreferencesManager;
    private Binding<Context> context;

    public ProvideTelemetryProvidesAdapter(TelemetryModule module) {
      // Singleton, so provideTelemetry runs once and later requests share that ITelemetry.
      super("com.pelvaro.saas.gototraining.telemetry.ITelemetry", true, "com.pelvaro.saas.gototraining.di.TelemetryModule", "provideTelemetry");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      mixpanelAPI = (Binding<MixpanelAPI>)linker.requestBinding("com.mixpanel.android.mpmetrics.MixpanelAPI", TelemetryModule.class, getClass().getClassLoader());
      authSharedPreferencesManager = (Binding<IAuthSharedPreferencesManager>)linker.requestBinding("com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager", TelemetryModule.class, getClass().getClassLoader());
      // Context has no binding in this module, so linking fails unless another module supplies it.
      context = (Binding<Context>)linker.requestBinding("android.content.Context", TelemetryModule.class, getClass().getClassLoader());
    }
    
    /**
     * All three bindings are reported so validation can confirm they exist before get is ever
     * called.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mixpanelAPI);
      getBindings.add(authSharedPreferencesManager);
      getBindings.add(context);
    }
    
    @Override public ITelemetry get() {
      // With the singleton flag, the values fetched on this first call stay inside the one
      // ITelemetry for the life of the graph.
      return module.provideTelemetry(mixpanelAPI.get(), authSharedPreferencesManager.get(), context.get());
    }
  }

  /**
   * A {@code Binding<TelemetrySharedPreferencesManager>} implementation which
   * creates instances using the {@link TelemetryModule#provideTelemetrySharedPreferencesManager}
   *  method.
   */
  public static final class ProvideTelemetrySharedPreferencesManagerProvidesAdapter extends ProvidesBinding<TelemetrySharedPreferencesManager> implements Provider<TelemetrySharedPreferencesManager> {
    private final TelemetryModule module;
    private Binding<Context> context;
    private Binding<IAuthSharedPreferencesManager> authSharedPreferencesManager;

    public ProvideTelemetrySharedPreferencesManagerProvidesAdapter(TelemetryModule module) {
      // Not singleton: each request builds a new manager, although every instance wraps the same
      // preferences file.
      super("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", false, "com.pelvaro.saas.gototraining.di.TelemetryModule", "provideTelemetrySharedPreferencesManager");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      context = (Binding<Context>)linker.requestBinding("android.content.Context", TelemetryModule.class, getClass().getClassLoader());
      authSharedPreferencesManager = (Binding<IAuthSharedPreferencesManager>)linker.requestBinding("com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager", TelemetryModule.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(authSharedPreferencesManager);
    }
    
    @Override public TelemetrySharedPreferencesManager get() {
      return module.provideTelemetrySharedPreferencesManager(context.get(), authSharedPreferencesManager.get());
    }
  }

  /**
   * A {@code Binding<FreeTrialEventBuilder>} implementation which
   * creates instances using the {@link TelemetryModule#provideFreeTrialEventBuilder}
   *  method.
   */
  public static final class ProvideFreeTrialEventBuilderProvidesAdapter extends ProvidesBinding<FreeTrialEventBuilder> implements Provider<FreeTrialEventBuilder> {
    private final TelemetryModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    public ProvideFreeTrialEventBuilderProvidesAdapter(TelemetryModule module) {
      // Singleton, so every consumer shares one FreeTrialEventBuilder.
      super("com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder", true, "com.pelvaro.saas.gototraining.di.TelemetryModule", "provideFreeTrialEventBuilder");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      // Resolves to the singleton ITelemetry binding above, so the free-trial builder reports
      // through the shared telemetry instance.
      telemetry = (Binding<ITelemetry>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", TelemetryModule.class, getClass().getClassLoader());
      // This manager is unscoped, but the singleton builder keeps whichever instance it received
      // on its first build.
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", TelemetryModule.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }
    
    @Override public FreeTrialEventBuilder get() {
      return module.provideFreeTrialEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }

  /**
   * A {@code Binding<MixpanelAPI>} implementation which
   * creates instances using the {@link TelemetryModule#provideMixpanelAPI}
   *  method.
   */
  public static final class ProvideMixpanelAPIProvidesAdapter extends ProvidesBinding<MixpanelAPI> implements Provider<MixpanelAPI> {
    private final TelemetryModule module;
    private Binding<Context> context;

    public ProvideMixpanelAPIProvidesAdapter(TelemetryModule module) {
      // Not singleton here, so provideMixpanelAPI runs on every request; any sharing of the
      // returned object is left to MixpanelAPI.getInstance.
      super("com.mixpanel.android.mpmetrics.MixpanelAPI", false, "com.pelvaro.saas.gototraining.di.TelemetryModule", "provideMixpanelAPI");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      context = (Binding<Context>)linker.requestBinding("android.content.Context", TelemetryModule.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }
    
    @Override public MixpanelAPI get() {
      // Context is fetched from the graph per call and passed straight to the module.
      return module.provideMixpanelAPI(context.get());
    }
  }
}
