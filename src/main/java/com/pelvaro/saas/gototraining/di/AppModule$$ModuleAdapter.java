/*
 * Registers the @Provides methods of AppModule with Dagger's object graph. getBindings hands the
 * BindingsGroup one ProvidesBinding per method, keyed by type name with an optional qualifier
 * prefix. Each binding's attach asks the Linker for the bindings of its method's parameters,
 * getDependencies reports those same bindings for graph validation, and get reads each parameter's
 * value and calls the matching AppModule method. The bindings chain: the current Environment feeds
 * the endpoint and URL, the endpoint feeds the RestAdapter, that feeds WebinarServiceApi, and the
 * API plus URL feed the organizer join controller. Every adapter shares the single AppModule
 * instance passed to getBindings.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.di.auth.AuthModule;
import com.pelvaro.saas.gototraining.di.post_session.NPSModule;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;
import retrofit.RestAdapter;

/**
 * A manifest of {@code @Provides} methods for {@link AppModule}.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * Keys with the "members/" prefix request members injection for the three classes in AppModule's
   * injects list; the order and spelling must match that annotation.
   */
  private static final String[] INJECTS = { "members/com.pelvaro.saas.gototraining.GoToWebinarApp", "members/com.pelvaro.saas.gototraining.ui.activity.AuthActivity", "members/com.pelvaro.saas.gototraining.ui.activity.SplashActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Bindings that AppModule's own adapters request but do not contribute, such as Bus or
   * IAuthController, must be supplied by this graph, which these included modules join.
   */
  private static final Class<?>[] INCLUDES = { UiModule.class, DataModule.class, EventsModule.class, TelemetryModule.class, AuthModule.class, OutOfSessionModule.class, NPSModule.class, PolarisModule.class, };

  public AppModule$$ModuleAdapter() {
    // The arguments in order are the module class, injectable keys, static injections,
    // overrides=false, includes, complete=true and library=false. complete=true means every
    // binding requested here must be resolvable within this module and its includes.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup map, AppModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", new ProvideCrashReporterProvidesAdapter(module));
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceEndpoint()/retrofit.Endpoint", new ProvideWebinarServiceEndpointProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi", new ProvideWebinarServiceApiProvidesAdapter(module));
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", new ProvideWebinarServiceUrlProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.feedback.IFeedbackController", new ProvideFeedbackControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController", new ProvideOrganizerJoinControllerProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideOrganizerJoinControllerProvidesAdapter extends ProvidesBinding<com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController> implements Provider<com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController> {
    private final AppModule module;

    /**
     * Set by attach and null until then; get dereferences all five, so get must not run before
     * linking.
     */
    private Binding<Context> context;
    private Binding<WebinarServiceApi> webinarServiceApi;
    private Binding<String> webinarServiceUrl;
    private Binding<IAuthController> authController;
    private Binding<Bus> bus;

    public ProvideOrganizerJoinControllerProvidesAdapter(AppModule module) {
      // The second argument, false, makes the binding unscoped, so each request calls
      // provideOrganizerJoinController again. The last two arguments name the module class and
      // method.
      super("com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController", false, "com.pelvaro.saas.gototraining.di.AppModule", "provideOrganizerJoinController");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // The second argument records AppModule as the requester of the dependency. The class loader
      // lets the linker load the adapter class for the requested key.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
      webinarServiceApi = (Binding<WebinarServiceApi>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi", AppModule.class, getClass().getClassLoader());
      webinarServiceUrl = (Binding<String>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", AppModule.class, getClass().getClassLoader());
      // IAuthController and Bus have no binding in getBindings above, so an included module must
      // contribute these keys.
      authController = (Binding<IAuthController>) linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IAuthController", AppModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppModule.class, getClass().getClassLoader());
    }

    /**
     * Only getBindings is filled, because the result comes from a module method and not from field
     * injection. The entries must mirror those resolved in attach so the graph can check and order
     * the dependencies.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(webinarServiceApi);
      getBindings.add(webinarServiceUrl);
      getBindings.add(authController);
      getBindings.add(bus);
    }

    @Override public com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController get() {
      // The arguments follow the parameter order of provideOrganizerJoinController. Each get() on
      // an unscoped dependency, such as webinarServiceApi, builds that value anew for this call.
      return module.provideOrganizerJoinController(context.get(), webinarServiceApi.get(), webinarServiceUrl.get(), authController.get(), bus.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideFeedbackControllerProvidesAdapter extends ProvidesBinding<com.pelvaro.saas.gototraining.feedback.IFeedbackController> implements Provider<com.pelvaro.saas.gototraining.feedback.IFeedbackController> {
    private final AppModule module;

    private Binding<Context> context;
    private Binding<IAuthSharedPreferencesManager> authSharedPreferencesManager;

    public ProvideFeedbackControllerProvidesAdapter(AppModule module) {
      super("com.pelvaro.saas.gototraining.feedback.IFeedbackController", false, "com.pelvaro.saas.gototraining.di.AppModule", "provideFeedbackController");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
      // IAuthSharedPreferencesManager is not contributed here and is expected from another module
      // in the graph.
      authSharedPreferencesManager = (Binding<IAuthSharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(authSharedPreferencesManager);
    }

    @Override public com.pelvaro.saas.gototraining.feedback.IFeedbackController get() {
      return module.provideFeedbackController(context.get(), authSharedPreferencesManager.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideWebinarServiceUrlProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final AppModule module;

    private Binding<Environment> environment;

    public ProvideWebinarServiceUrlProvidesAdapter(AppModule module) {
      super("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", false, "com.pelvaro.saas.gototraining.di.AppModule", "provideWebinarServiceUrl");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // The Environment is requested with the CurrentEnvironment qualifier, so a plain unqualified
      // Environment binding would not satisfy it.
      environment = (Binding<Environment>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment()/com.pelvaro.saas.gototraining.environment.Environment", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(environment);
    }

    @Override public String get() {
      // Each call recomputes the URL from whatever Environment the qualified binding yields at
      // that moment.
      return module.provideWebinarServiceUrl(environment.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideWebinarServiceApiProvidesAdapter extends ProvidesBinding<WebinarServiceApi> implements Provider<WebinarServiceApi> {
    private final AppModule module;

    private Binding<RestAdapter> restAdapter;

    public ProvideWebinarServiceApiProvidesAdapter(AppModule module) {
      super("com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi", false, "com.pelvaro.saas.gototraining.di.AppModule", "provideWebinarServiceApi");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public WebinarServiceApi get() {
      // restAdapter is unscoped, so each WebinarServiceApi request here also builds a new
      // RestAdapter and, through it, a new Endpoint.
      return module.provideWebinarServiceApi(restAdapter.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final AppModule module;

    private Binding<Endpoint> endpoint;

    public ProvideRestAdapterProvidesAdapter(AppModule module) {
      super("retrofit.RestAdapter", false, "com.pelvaro.saas.gototraining.di.AppModule", "provideRestAdapter");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // This key must match the qualified key that ProvideWebinarServiceEndpointProvidesAdapter is
      // registered under in getBindings.
      endpoint = (Binding<Endpoint>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceEndpoint()/retrofit.Endpoint", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(endpoint);
    }

    @Override public RestAdapter get() {
      return module.provideRestAdapter(endpoint.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideWebinarServiceEndpointProvidesAdapter extends ProvidesBinding<Endpoint> implements Provider<Endpoint> {
    private final AppModule module;

    private Binding<Environment> currentEnvironment;

    public ProvideWebinarServiceEndpointProvidesAdapter(AppModule module) {
      super("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceEndpoint()/retrofit.Endpoint", false, "com.pelvaro.saas.gototraining.di.AppModule", "provideWebinarServiceEndpoint");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // This is the same qualified Environment key used by the URL adapter, so the endpoint and
      // the URL come from the same environment binding.
      currentEnvironment = (Binding<Environment>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment()/com.pelvaro.saas.gototraining.environment.Environment", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(currentEnvironment);
    }

    @Override public Endpoint get() {
      return module.provideWebinarServiceEndpoint(currentEnvironment.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideCrashReporterProvidesAdapter extends ProvidesBinding<CrashReporterApi> implements Provider<CrashReporterApi> {
    private final AppModule module;

    private Binding<Context> context;

    public ProvideCrashReporterProvidesAdapter(AppModule module) {
      // true marks the binding as a singleton, so the graph calls provideCrashReporter at most
      // once and reuses the reporter.
      super("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", true, "com.pelvaro.saas.gototraining.di.AppModule", "provideCrashReporter");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public CrashReporterApi get() {
      // The Context comes from the singleton application-context binding, so the reporter holds
      // the application object.
      return module.provideCrashReporter(context.get());
    }
  }

  /**
   * A {@code @Provides} method binding adapter.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final AppModule module;

    public ProvideApplicationContextProvidesAdapter(AppModule module) {
      // A singleton with no parameters: it overrides neither attach nor getDependencies, since it
      // has nothing to link.
      super("android.content.Context", true, "com.pelvaro.saas.gototraining.di.AppModule", "provideApplicationContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      return module.provideApplicationContext();
    }
  }
}
