/*
 * Connects AuthModule's eight provider methods to a Dagger 1 object graph. getBindings registers
 * one ProvidesBinding per method under a string key: the type name, prefixed by "@Qualifier()/"
 * when a qualifier applies. When the graph links, each binding's attach looks up the bindings for
 * its method parameters using the same key format. getDependencies reports those bindings so the
 * graph can validate them, and get calls the module method with the resolved values. Context,
 * ITelemetry, TelemetrySharedPreferencesManager, CrashReporterApi and the @CurrentEnvironment
 * Environment are requested here but not contributed, so another module in the same graph has to
 * bind them.
 */
package com.pelvaro.saas.gototraining.di.auth;

import android.content.Context;

import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;
import com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory;
import com.pelvaro.saas.gototraining.networking.api.AuthenticationApi;
import com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ILogOutEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;

/**
 * Adapter that registers the bindings provided by {@link AuthModule}.
 */
public final class AuthModule$$ModuleAdapter extends ModuleAdapter<AuthModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AuthModule$$ModuleAdapter() {
    // The values after the arrays are overrides=false, complete=false and library=true. Setting
    // complete to false lets this module request bindings that it does not provide itself.
    super(AuthModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public AuthModule newModule() {
    return new AuthModule();
  }

  @Override
  public void getBindings(BindingsGroup map, AuthModule module) {
    // Each key string must match, character for character, the string that dependents pass to
    // requestBinding. For example, this qualified Endpoint key also appears in
    // ProvideAuthenticationApiProvidesAdapter.attach, and a mismatch would leave that dependency
    // unresolved.
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.AuthServiceEndpoint()/retrofit.Endpoint", new ProvideAuthServiceEndpointProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.networking.api.AuthenticationApi", new ProvideAuthenticationApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager", new ProvideAuthSharedPreferencesManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment", new ProvideAuthEnvironmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.controller.api.IAuthController", new ProvideAuthControllerProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder", new ProvideAuthenticationEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.ILogOutEventBuilder", new ProvideLogOutEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory", new ProvideHttpAuthorizerFactoryProvidesAdapter(module));
  }

  /**
   * A {@code Binding<IAuthController>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAuthControllerProvidesAdapter extends ProvidesBinding<IAuthController>
      implements Provider<IAuthController> {
    private final AuthModule module;
    /**
     * Binding fields stay null until attach runs. get dereferences them, so it must not be called
     * before the Linker has attached this binding.
     */
    private Binding<AuthenticationApi> authenticationApi;
    private Binding<IAuthSharedPreferencesManager> authSharedPreferencesManager;
    private Binding<IADSSOEnvironment> authEnvironment;
    private Binding<IHttpAuthorizerFactory> httpAuthorizerFactory;
    private Binding<ILogOutEventBuilder> logOutEventBuilder;
    private Binding<CrashReporterApi> crashReporterApi;

    public ProvideAuthControllerProvidesAdapter(AuthModule module) {
      // The true argument makes this a singleton binding, matching @Singleton on
      // provideAuthController. Every injection point therefore shares one controller, built from
      // the dependency values present at its first get.
      super("com.pelvaro.saas.gototraining.controller.api.IAuthController", true, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideAuthController");
      this.module = module;
      // The binding is marked as a library binding, so Dagger does not report it when nothing in
      // the graph injects it.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The class passed as requiredBy is named in error messages when a key cannot be resolved.
      // The class loader is used to load a type when Dagger falls back to a just-in-time binding
      // for the key.
      authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.api.AuthenticationApi", AuthModule.class, getClass().getClassLoader());
      authSharedPreferencesManager = (Binding<IAuthSharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager", AuthModule.class, getClass().getClassLoader());
      authEnvironment = (Binding<IADSSOEnvironment>) linker.requestBinding("com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment", AuthModule.class, getClass().getClassLoader());
      httpAuthorizerFactory = (Binding<IHttpAuthorizerFactory>) linker.requestBinding("com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory", AuthModule.class, getClass().getClassLoader());
      logOutEventBuilder = (Binding<ILogOutEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ILogOutEventBuilder", AuthModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only get-time dependencies are reported, and injectMembersBindings stays empty because the
      // provider method is called directly and needs no member injection.
      getBindings.add(authenticationApi);
      getBindings.add(authSharedPreferencesManager);
      getBindings.add(authEnvironment);
      getBindings.add(httpAuthorizerFactory);
      getBindings.add(logOutEventBuilder);
      getBindings.add(crashReporterApi);
    }

    @Override
    public IAuthController get() {
      // Arguments are passed in the parameter order of provideAuthController. Each get on a
      // non-singleton dependency produces a fresh object; for example, authenticationApi.get()
      // builds a new RestAdapter, but this happens once only, because this binding is a singleton.
      return module.provideAuthController(authenticationApi.get(), authSharedPreferencesManager.get(), authEnvironment.get(), httpAuthorizerFactory.get(), logOutEventBuilder.get(), crashReporterApi.get());
    }
  }

  /**
   * A {@code Binding<AuthenticationApi>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAuthenticationApiProvidesAdapter extends ProvidesBinding<AuthenticationApi>
      implements Provider<AuthenticationApi> {
    private final AuthModule module;
    private Binding<Endpoint> endpoint;

    public ProvideAuthenticationApiProvidesAdapter(AuthModule module) {
      // The false argument means the binding is not a singleton, so every get call runs
      // provideAuthenticationApi again and creates a new Retrofit proxy.
      super("com.pelvaro.saas.gototraining.networking.api.AuthenticationApi", false, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideAuthenticationApi");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The qualified key asks for the Endpoint produced by provideAuthServiceEndpoint rather than
      // for any unqualified Endpoint.
      endpoint = (Binding<Endpoint>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.AuthServiceEndpoint()/retrofit.Endpoint", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(endpoint);
    }

    @Override
    public AuthenticationApi get() {
      return module.provideAuthenticationApi(endpoint.get());
    }
  }

  /**
   * A {@code Binding<AuthenticationEventBuilder>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAuthenticationEventBuilderProvidesAdapter extends ProvidesBinding<AuthenticationEventBuilder>
      implements Provider<AuthenticationEventBuilder> {
    private final AuthModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    public ProvideAuthenticationEventBuilderProvidesAdapter(AuthModule module) {
      // This is a singleton, matching @Singleton on provideAuthenticationEventBuilder, so
      // telemetry and its preferences manager are read only on the first get.
      super("com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder", true, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideAuthenticationEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", AuthModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public AuthenticationEventBuilder get() {
      // Argument order follows the provideAuthenticationEventBuilder signature: telemetry first,
      // then the preferences manager.
      return module.provideAuthenticationEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }

  /**
   * A {@code Binding<IADSSOEnvironment>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAuthEnvironmentProvidesAdapter extends ProvidesBinding<IADSSOEnvironment>
      implements Provider<IADSSOEnvironment> {
    private final AuthModule module;
    private Binding<Environment> environment;

    public ProvideAuthEnvironmentProvidesAdapter(AuthModule module) {
      // This is not a singleton, so each get recomputes the SSO environment from whatever
      // @CurrentEnvironment currently resolves to.
      super("com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment", false, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideAuthEnvironment");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The dependency is qualified with @CurrentEnvironment, so a plain unqualified Environment
      // binding would not satisfy it.
      environment = (Binding<Environment>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment()/com.pelvaro.saas.gototraining.environment.Environment", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(environment);
    }

    @Override
    public IADSSOEnvironment get() {
      return module.provideAuthEnvironment(environment.get());
    }
  }

  /**
   * A {@code Binding<IAuthSharedPreferencesManager>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAuthSharedPreferencesManagerProvidesAdapter extends ProvidesBinding<IAuthSharedPreferencesManager>
      implements Provider<IAuthSharedPreferencesManager> {
    private final AuthModule module;
    private Binding<Context> context;

    public ProvideAuthSharedPreferencesManagerProvidesAdapter(AuthModule module) {
      // This is not a singleton, so each get wraps a fresh getSharedPreferences lookup in a new
      // AuthSharedPreferencesManager.
      super("com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager", false, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideAuthSharedPreferencesManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The key is the unqualified Context type. A Context bound only under @ForApplication or
      // @ForActivity would not match it.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public IAuthSharedPreferencesManager get() {
      return module.provideAuthSharedPreferencesManager(context.get());
    }
  }

  /**
   * A {@code Binding<Endpoint>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAuthServiceEndpointProvidesAdapter extends ProvidesBinding<Endpoint>
      implements Provider<Endpoint> {
    private final AuthModule module;
    private Binding<Environment> currentEnvironment;

    public ProvideAuthServiceEndpointProvidesAdapter(AuthModule module) {
      // This key is the provider side of the qualified Endpoint requested by
      // ProvideAuthenticationApiProvidesAdapter. The false argument means the URL is resolved
      // again from the current environment on each get.
      super("@com.pelvaro.saas.gototraining.di.annotation.AuthServiceEndpoint()/retrofit.Endpoint", false, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideAuthServiceEndpoint");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The same @CurrentEnvironment key as in ProvideAuthEnvironmentProvidesAdapter, so the auth
      // URL and the SSO environment are derived from one shared source.
      currentEnvironment = (Binding<Environment>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment()/com.pelvaro.saas.gototraining.environment.Environment", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(currentEnvironment);
    }

    @Override
    public Endpoint get() {
      return module.provideAuthServiceEndpoint(currentEnvironment.get());
    }
  }

  /**
   * A {@code Binding<ILogOutEventBuilder>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideLogOutEventBuilderProvidesAdapter extends ProvidesBinding<ILogOutEventBuilder>
      implements Provider<ILogOutEventBuilder> {
    private final AuthModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    public ProvideLogOutEventBuilderProvidesAdapter(AuthModule module) {
      // This is a singleton, so the ILogOutEventBuilder injected into the singleton
      // IAuthController is the same instance handed to any other injection point.
      super("com.pelvaro.saas.gototraining.telemetry.ILogOutEventBuilder", true, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideLogOutEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", AuthModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", AuthModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public ILogOutEventBuilder get() {
      // The argument order matches provideLogOutEventBuilder's parameters.
      return module.provideLogOutEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get());
    }
  }

  /**
   * A {@code Binding<IHttpAuthorizerFactory>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideHttpAuthorizerFactoryProvidesAdapter extends ProvidesBinding<IHttpAuthorizerFactory>
      implements Provider<IHttpAuthorizerFactory> {
    private final AuthModule module;

    public ProvideHttpAuthorizerFactoryProvidesAdapter(AuthModule module) {
      // Because the provider method takes no parameters, this binding overrides neither attach nor
      // getDependencies and has nothing to link.
      super("com.pelvaro.saas.gototraining.factory.api.IHttpAuthorizerFactory", false, "com.pelvaro.saas.gototraining.di.auth.AuthModule", "provideHttpAuthorizerFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public IHttpAuthorizerFactory get() {
      // This is not a singleton, so each get returns a new HttpAuthorizerFactory.
      return module.provideHttpAuthorizerFactory();
    }
  }
}
