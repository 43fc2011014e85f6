/*
 * Registers four join-related event builders with the Dagger 1 object graph. getBindings gives the
 * BindingsGroup one binding per builder type, keyed by the builder's fully qualified class name.
 * The linker then calls attach on each binding, which resolves the keys of that builder's
 * dependencies. getDependencies reports those resolved bindings for graph validation, and get
 * calls the matching method on the shared PolarisJoinEventsModule instance with the current
 * dependency values. None of the four bindings is a singleton, so every get builds a new builder,
 * while the measures builder and event manager it receives come from whatever binding owns those
 * keys.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.HallwayPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder;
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
 * Adapts PolarisJoinEventsModule to the ModuleAdapter contract; the constructor arguments mirror
 * the module annotation, so a change to complete or library on the module has to be made here as
 * well.
 */
public final class PolarisJoinEventsModule$$ModuleAdapter extends ModuleAdapter<PolarisJoinEventsModule> {
  /**
   * All three arrays are empty: no entry-point types, no static injections and no included
   * modules, so this adapter only contributes provides bindings.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public PolarisJoinEventsModule$$ModuleAdapter() {
    // After the module class come injects, static injections, overrides=false, includes,
    // complete=false and library=true. With overrides false these bindings cannot replace another
    // binding with the same key, complete false lets other modules satisfy the dependencies, and
    // library true keeps unused bindings from being reported.
    super(PolarisJoinEventsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Supplies a module instance when the graph needs one; getBindings passes that same instance to
   * every binding, so all four builders come from one module object.
   */
  @Override public PolarisJoinEventsModule newModule() {
    return new PolarisJoinEventsModule();
  }

  /**
   * Each key is a bare class name with no qualifier, so any injection point asking for exactly
   * that builder class resolves here, and another unqualified binding for the same class would
   * clash.
   */
  @Override public void getBindings(BindingsGroup map, PolarisJoinEventsModule module) {
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder", new ProvideJoinSessionPolarisEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder", new ProvideJoinStartPolarisEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.HallwayPolarisEventBuilder", new ProvideHallwayPolarisEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder", new ProvidePasswordTimePolarisEventBuilderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<PasswordTimePolarisEventBuilder>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule#providePasswordTimePolarisEventBuilder(
   *IPolarisGlobalEventMeasuresBuilder , IPolarisEventManager , JoinTimeProperties )}.
   */
  public static final class ProvidePasswordTimePolarisEventBuilderProvidesAdapter extends ProvidesBinding<PasswordTimePolarisEventBuilder>
      implements Provider<PasswordTimePolarisEventBuilder> {
    /**
     * Module whose provide method get delegates to; fixed when the binding is created.
     */
    private final PolarisJoinEventsModule module;
    /**
     * The dependency bindings stay null until attach runs, so getDependencies and get must only be
     * called after linking.
     */
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;
    private Binding<JoinTimeProperties> joinTimeProperties;

    public ProvidePasswordTimePolarisEventBuilderProvidesAdapter(PolarisJoinEventsModule module) {
      // Arguments are the provided key, singleton=false, and the module class and method name that
      // identify where the binding comes from; with singleton false, every get call builds a new
      // PasswordTimePolarisEventBuilder.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule", "providePasswordTimePolarisEventBuilder");
      this.module = module;
      // Library bindings are not flagged when nothing in the graph injects this type.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // PolarisJoinEventsModule is named as the requester and this class's loader is used; the
      // returned bindings may not be linked yet, which is why values are fetched in get rather
      // than here.
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisJoinEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisJoinEventsModule.class, getClass().getClassLoader());
      joinTimeProperties = (Binding<JoinTimeProperties>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", PolarisJoinEventsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only get-time dependencies are reported; injectMembersBindings is left untouched because
      // nothing is field-injected into the builder.
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
      getBindings.add(joinTimeProperties);
    }

    @Override
    public PasswordTimePolarisEventBuilder get() {
      // Values are fetched at call time in the constructor's parameter order; a singleton
      // dependency gives the same shared object each time, but the builder returned is always new.
      return module.providePasswordTimePolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get(), joinTimeProperties.get());
    }
  }

  /**
   * A {@code Binding<HallwayPolarisEventBuilder>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule#provideHallwayPolarisEventBuilder(
   *IPolarisGlobalEventMeasuresBuilder , IPolarisEventManager , JoinTimeProperties )}.
   */
  public static final class ProvideHallwayPolarisEventBuilderProvidesAdapter extends ProvidesBinding<HallwayPolarisEventBuilder>
      implements Provider<HallwayPolarisEventBuilder> {
    /**
     * Same layout as the password-time binding, with the delegate being
     * provideHallwayPolarisEventBuilder.
     */
    private final PolarisJoinEventsModule module;
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;
    private Binding<JoinTimeProperties> joinTimeProperties;

    public ProvideHallwayPolarisEventBuilderProvidesAdapter(PolarisJoinEventsModule module) {
      // Not a singleton, so each injection point gets its own HallwayPolarisEventBuilder.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.HallwayPolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule", "provideHallwayPolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisJoinEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisJoinEventsModule.class, getClass().getClassLoader());
      // JoinTimeProperties is requested unqualified, so whichever module binds that exact class
      // supplies it.
      joinTimeProperties = (Binding<JoinTimeProperties>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", PolarisJoinEventsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Three dependencies, matching the three bindings resolved in attach.
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
      getBindings.add(joinTimeProperties);
    }

    @Override
    public HallwayPolarisEventBuilder get() {
      // The argument order must stay measures builder, event manager, join-time properties to
      // match the module method's parameters.
      return module.provideHallwayPolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get(), joinTimeProperties.get());
    }
  }

  /**
   * A {@code Binding<JoinStartPolarisEventBuilder>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule#provideJoinStartPolarisEventBuilder(
   *IPolarisGlobalEventMeasuresBuilder , IPolarisEventManager )}.
   */
  public static final class ProvideJoinStartPolarisEventBuilderProvidesAdapter extends ProvidesBinding<JoinStartPolarisEventBuilder>
      implements Provider<JoinStartPolarisEventBuilder> {
    private final PolarisJoinEventsModule module;
    /**
     * Only two dependencies: unlike the hallway and password-time builders, this one requests no
     * JoinTimeProperties.
     */
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;

    public ProvideJoinStartPolarisEventBuilderProvidesAdapter(PolarisJoinEventsModule module) {
      // singleton=false: a new JoinStartPolarisEventBuilder on every request.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule", "provideJoinStartPolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisJoinEventsModule.class, getClass().getClassLoader());
      // Uses the same interface keys that the app-launch binding resolves, so all these builders
      // share whichever event manager the graph holds.
      polarisEventManager = (Binding<IPolarisEventManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisJoinEventsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
    }

    @Override
    public JoinStartPolarisEventBuilder get() {
      // Delegates to provideJoinStartPolarisEventBuilder with the two current dependency values.
      return module.provideJoinStartPolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get());
    }
  }

  /**
   * A {@code Binding<JoinSessionPolarisEventBuilder>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule#provideJoinSessionPolarisEventBuilder(
   *IPolarisGlobalEventMeasuresBuilder , IPolarisEventManager )}.
   */
  public static final class ProvideJoinSessionPolarisEventBuilderProvidesAdapter extends ProvidesBinding<JoinSessionPolarisEventBuilder>
      implements Provider<JoinSessionPolarisEventBuilder> {
    private final PolarisJoinEventsModule module;
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    /**
     * Same two dependencies as the join-start binding; both stay null until attach.
     */
    private Binding<IPolarisEventManager> polarisEventManager;

    public ProvideJoinSessionPolarisEventBuilderProvidesAdapter(PolarisJoinEventsModule module) {
      // singleton=false, so each request builds a separate JoinSessionPolarisEventBuilder.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder", false, "com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule", "provideJoinSessionPolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisJoinEventsModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisJoinEventsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      // If either binding cannot be found, validation fails on this reported dependency rather
      // than on the first get.
      getBindings.add(polarisEventManager);
    }

    @Override
    public JoinSessionPolarisEventBuilder get() {
      // Delegates to provideJoinSessionPolarisEventBuilder with the measures builder first and the
      // event manager second.
      return module.provideJoinSessionPolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get());
    }
  }
}
