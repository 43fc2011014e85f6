/*
 * Registers four provider bindings with a Dagger 1 object graph, and each one builds a
 * session-event builder by calling the matching method of PolarisSessionEventsModule. getBindings
 * adds each adapter under the fully qualified name of the type it supplies. The linker then calls
 * attach on each adapter to look up the IPolarisGlobalEventMeasuresBuilder and
 * IPolarisEventManager bindings, plus JoinTimeProperties for the join-time builder. It calls
 * getDependencies to report those bindings for graph checks, and get to build an instance. All
 * four pass false as the singleton flag, so every get call builds a new builder from freshly
 * fetched dependencies.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinTimePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.LeaveMeetingPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;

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
public final class PolarisSessionEventsModule$$ModuleAdapter extends ModuleAdapter<PolarisSessionEventsModule> {
  /**
   * Empty, so the module names no entry-point types to inject and only contributes bindings that
   * other graph members request.
   */
  private static final String[] INJECTS = {
      
  };

  /**
   * No classes receive static-member injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
      
  };

  /**
   * No modules are included, so every binding requested in the attach methods below must be bound
   * by some other module in the graph.
   */
  private static final Class<?>[] INCLUDES = {
    
  };

  public PolarisSessionEventsModule$$ModuleAdapter() {
    // Arguments in order are the module class, the three arrays above, overrides false, complete
    // false and library true, mirroring @Module(library = true, complete = false) on the module;
    // complete false is what lets these adapters request types this module never provides.
    super(PolarisSessionEventsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override 
  public PolarisSessionEventsModule newModule() {
    // The module holds no state, so a plain new instance is enough when the graph is built without
    // one supplied.
    return new PolarisSessionEventsModule();
  }

  @Override 
  public void getBindings(BindingsGroup map, PolarisSessionEventsModule module) {
    // Each key is the fully qualified name of the provided type, and a request resolves only on an
    // exact string match; renaming or moving a builder class means changing the key both here and
    // in that adapter's constructor.
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder", new ProvideAudioConnectPolarisEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.JoinTimePolarisEventBuilder", new ProvideJoinTimePolarisEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder", new ProvideFeatureUsePolarisEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.LeaveMeetingPolarisEventBuilder", new ProvideLeaveMeetingPolarisEventBuilderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<AudioConnectPolarisEventBuilder>} implementation which
   * creates instances using the {@link PolarisSessionEventsModule#provideAudioConnectPolarisEventBuilder}
   *  method.
   */
  public static final class ProvideAudioConnectPolarisEventBuilderProvidesAdapter extends ProvidesBinding<AudioConnectPolarisEventBuilder> implements Provider<AudioConnectPolarisEventBuilder> {
    /**
     * Module instance whose provide method get delegates to.
     */
    private final PolarisSessionEventsModule module;
    /**
     * Stays null until attach runs, so get and getDependencies depend on the linker calling attach
     * first or they fail with a NullPointerException.
     */
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;

    public ProvideAudioConnectPolarisEventBuilderProvidesAdapter(PolarisSessionEventsModule module) {
      // Passes the key, the singleton flag false (a new builder per get), and the declaring module
      // and method name that identify this binding.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisSessionEventsModule", "provideAudioConnectPolarisEventBuilder");
      this.module = module;
      // Library bindings may go unused without failing graph validation, so an app that never asks
      // for this builder still links.
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      // requestBinding takes the key, the requesting class for error reporting and the class
      // loader used to find the binding; the cast is unchecked because the linker hands back an
      // untyped Binding.
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisSessionEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisSessionEventsModule.class, getClass().getClassLoader());
    }
    
    /**
     * Reporting both bindings lets graph validation see the full dependency set;
     * injectMembersBindings is left untouched because nothing here is member-injected.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
    }
    
    @Override public AudioConnectPolarisEventBuilder get() {
      // Both dependencies are fetched on every call and passed in the provide method's parameter
      // order.
      return module.provideAudioConnectPolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get());
    }
  }

  /**
   * A {@code Binding<JoinTimePolarisEventBuilder>} implementation which
   * creates instances using the {@link PolarisSessionEventsModule#provideJoinTimePolarisEventBuilder}
   *  method.
   */
  public static final class ProvideJoinTimePolarisEventBuilderProvidesAdapter extends ProvidesBinding<JoinTimePolarisEventBuilder> implements Provider<JoinTimePolarisEventBuilder> {
    private final PolarisSessionEventsModule module;
    /**
     * Named differently from the measures-builder field in the sibling adapters, following this
     * provide method's parameter name.
     */
    private Binding<IPolarisGlobalEventMeasuresBuilder> globalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;
    /**
     * Only the join-time adapter needs this third dependency.
     */
    private Binding<JoinTimeProperties> joinTimeProperties;

    public ProvideJoinTimePolarisEventBuilderProvidesAdapter(PolarisSessionEventsModule module) {
      super("com.pelvaro.saas.gototraining.telemetry.polaris.JoinTimePolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisSessionEventsModule", "provideJoinTimePolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      globalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisSessionEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisSessionEventsModule.class, getClass().getClassLoader());
      // A third lookup, so JoinTimeProperties must also be bound somewhere in the graph or linking
      // fails.
      joinTimeProperties = (Binding<JoinTimeProperties>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", PolarisSessionEventsModule.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(globalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
      getBindings.add(joinTimeProperties);
    }
    
    @Override public JoinTimePolarisEventBuilder get() {
      // Arguments follow the provide method's signature (measures builder, event manager,
      // properties); the module reorders them itself for the builder's constructor.
      return module.provideJoinTimePolarisEventBuilder(globalEventMeasuresBuilder.get(), polarisEventManager.get(), joinTimeProperties.get());
    }
  }

  /**
   * A {@code Binding<FeatureUsePolarisEventBuilder>} implementation which
   * creates instances using the {@link PolarisSessionEventsModule#provideFeatureUsePolarisEventBuilder}
   *  method.
   */
  public static final class ProvideFeatureUsePolarisEventBuilderProvidesAdapter extends ProvidesBinding<FeatureUsePolarisEventBuilder> implements Provider<FeatureUsePolarisEventBuilder> {
    private final PolarisSessionEventsModule module;
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;

    public ProvideFeatureUsePolarisEventBuilderProvidesAdapter(PolarisSessionEventsModule module) {
      // Unscoped like the other three, so each feature-use request builds a fresh builder.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisSessionEventsModule", "provideFeatureUsePolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisSessionEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisSessionEventsModule.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
    }
    
    @Override public FeatureUsePolarisEventBuilder get() {
      // Same two dependencies as the audio-connect adapter, fetched anew per call.
      return module.provideFeatureUsePolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get());
    }
  }

  /**
   * A {@code Binding<LeaveMeetingPolarisEventBuilder>} implementation which
   * creates instances using the {@link PolarisSessionEventsModule#provideLeaveMeetingPolarisEventBuilder}
   *  method.
   */
  public static final class ProvideLeaveMeetingPolarisEventBuilderProvidesAdapter extends ProvidesBinding<LeaveMeetingPolarisEventBuilder> implements Provider<LeaveMeetingPolarisEventBuilder> {
    private final PolarisSessionEventsModule module;
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;

    public ProvideLeaveMeetingPolarisEventBuilderProvidesAdapter(PolarisSessionEventsModule module) {
      // Unscoped, so a new leave-meeting builder is built on every request.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.LeaveMeetingPolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisSessionEventsModule", "provideLeaveMeetingPolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }
    
    @Override public void attach(Linker linker) {
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisSessionEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>)linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisSessionEventsModule.class, getClass().getClassLoader());
    }
    
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
    }
    
    @Override public LeaveMeetingPolarisEventBuilder get() {
      // Delegates with the measures builder first and the event manager second, matching the
      // provide method's parameters.
      return module.provideLeaveMeetingPolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get());
    }
  }
}
