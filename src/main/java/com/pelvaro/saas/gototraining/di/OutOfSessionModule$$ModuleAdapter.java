/*
 * Registers the four provider methods of OutOfSessionModule with a Dagger 1 object graph.
 * getBindings hands the graph one adapter per method, each keyed by the fully qualified name of
 * the type it produces. When the graph links, each adapter's attach looks up bindings for the
 * method's parameters, and getDependencies reports them for validation. get then calls the module
 * method with the values those bindings currently supply, so attach must run before any get.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.model.api.IUpcomingWebinarsModel;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.telemetry.FaqResponseEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Module adapter for OutOfSessionModule. Contributes a binding for each of the
 * module's provides methods.
 */
public final class OutOfSessionModule$$ModuleAdapter extends ModuleAdapter<OutOfSessionModule> {
  /**
   * Member-injection keys, each the prefix members/ plus a class name, for the types this module
   * may inject into. They mirror the injects list of the module annotation and must stay in step
   * with it.
   */
  private static final String[] INJECTS = { "members/com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivity",
      "members/com.pelvaro.saas.gototraining.ui.fragment.UpcomingWebinarsFragment",
      "members/com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.ScheduleWebinarActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.ScheduleEditMultipleWebinarActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.WebinarDescriptionActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.WebinarLocaleActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.AddStaffActivity",
      "members/com.pelvaro.saas.gototraining.ui.activity.TopFaqsActivity", };
  /**
   * Empty because the module annotation declares neither static injections nor included modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public OutOfSessionModule$$ModuleAdapter() {
    // Arguments follow the ModuleAdapter order: module class, injectable keys, static injections,
    // overrides false, includes, complete false and library true. complete false lets the graph
    // accept parameters such as WebinarServiceApi or Bus that other modules must bind.
    super(OutOfSessionModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public OutOfSessionModule newModule() {
    // The module has no fields, so a fresh instance is all the graph needs when none is passed in.
    return new OutOfSessionModule();
  }

  @Override
  public void getBindings(BindingsGroup map, OutOfSessionModule module) {
    // Each key string must equal the key consumers request, here the fully qualified type name; a
    // mismatched key would leave the binding unmatched by requests for that type.
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController", new ProvideOutOfSessionControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IUpcomingWebinarsModel", new ProvideOrganizerModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder", new ProvideSchedulingEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.FaqResponseEventBuilder", new ProvideFaqResponseEventBuilderProvidesAdapter(module));
  }

  /**
   * Provides method for OutOfSessionModule.provideFaqResponseEventBuilder()
   */
  public static final class ProvideFaqResponseEventBuilderProvidesAdapter extends ProvidesBinding<FaqResponseEventBuilder> implements Provider<FaqResponseEventBuilder> {
    private final OutOfSessionModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    /**
     * The false argument marks the binding as not a singleton, so every get builds a new
     * FaqResponseEventBuilder; the last two arguments name the module method. setLibrary(true)
     * keeps the graph from reporting this binding as unused.
     */
    public ProvideFaqResponseEventBuilderProvidesAdapter(OutOfSessionModule module) {
      super("com.pelvaro.saas.gototraining.telemetry.FaqResponseEventBuilder", false, "com.pelvaro.saas.gototraining.di.OutOfSessionModule", "provideFaqResponseEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Runs during linking, before get dereferences these fields. requestBinding resolves each
      // key against the whole graph and records OutOfSessionModule as the requester.
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", OutOfSessionModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", OutOfSessionModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting both parameter bindings lets the graph check them; leaving one out would hide
      // that dependency from validation.
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public FaqResponseEventBuilder get() {
      // Each call reads both bindings again, so a parameter bound without @Singleton yields a new
      // instance every time.
      return module.provideFaqResponseEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }

  /**
   * Provides method for OutOfSessionModule.provideSchedulingEventBuilder()
   */
  public static final class ProvideSchedulingEventBuilderProvidesAdapter extends ProvidesBinding<SchedulingEventBuilder> implements Provider<SchedulingEventBuilder> {
    private final OutOfSessionModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    /**
     * Same shape as the FAQ adapter: not a singleton, a library binding, the same two telemetry
     * parameters, but it calls provideSchedulingEventBuilder.
     */
    public ProvideSchedulingEventBuilderProvidesAdapter(OutOfSessionModule module) {
      super("com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder", false, "com.pelvaro.saas.gototraining.di.OutOfSessionModule", "provideSchedulingEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", OutOfSessionModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", OutOfSessionModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public SchedulingEventBuilder get() {
      // Argument order matches the module method: telemetry client first, preferences manager
      // second.
      return module.provideSchedulingEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }

  /**
   * Provides method for OutOfSessionModule.provideOrganizerModel()
   */
  public static final class ProvideOrganizerModelProvidesAdapter extends ProvidesBinding<IUpcomingWebinarsModel> implements Provider<IUpcomingWebinarsModel> {
    private final OutOfSessionModule module;

    public ProvideOrganizerModelProvidesAdapter(OutOfSessionModule module) {
      // true makes this the only singleton binding in the module, matching @Singleton on
      // provideOrganizerModel. The graph keeps the first result, so every injection point shares
      // one IUpcomingWebinarsModel.
      super("com.pelvaro.saas.gototraining.model.api.IUpcomingWebinarsModel", true, "com.pelvaro.saas.gototraining.di.OutOfSessionModule", "provideOrganizerModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IUpcomingWebinarsModel get() {
      // With no parameters, this adapter needs neither attach nor getDependencies and keeps the
      // inherited defaults.
      return module.provideOrganizerModel();
    }
  }

  /**
   * Provides method for OutOfSessionModule.provideOutOfSessionController()
   */
  public static final class ProvideOutOfSessionControllerProvidesAdapter extends ProvidesBinding<IOutOfSessionController> implements Provider<IOutOfSessionController> {
    private final OutOfSessionModule module;
    private Binding<WebinarServiceApi> webinarServiceApi;
    private Binding<IAuthController> authController;
    private Binding<Bus> bus;

    public ProvideOutOfSessionControllerProvidesAdapter(OutOfSessionModule module) {
      // Not a singleton, so each injection gets its own controller, although the three parameters
      // may themselves be shared instances.
      super("com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController", false, "com.pelvaro.saas.gototraining.di.OutOfSessionModule", "provideOutOfSessionController");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // One lookup per parameter of provideOutOfSessionController; the Bus key names the Otto
      // event bus class.
      webinarServiceApi = (Binding<WebinarServiceApi>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi", OutOfSessionModule.class, getClass().getClassLoader());
      authController = (Binding<IAuthController>) linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IAuthController", OutOfSessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OutOfSessionModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(webinarServiceApi);
      getBindings.add(authController);
      getBindings.add(bus);
    }

    @Override
    public IOutOfSessionController get() {
      // Argument order must match the module method signature: service API, then auth controller,
      // then bus.
      return module.provideOutOfSessionController(webinarServiceApi.get(), authController.get(), bus.get());
    }
  }
}
