/*
 * Puts the core telemetry objects into the Dagger 1 graph as four singleton bindings that form one
 * chain. An environment preference picks the endpoint for the AsyncTelemetryService, and that
 * service backs the IPolarisEventManager. The event manager and a global measures builder made
 * from Context and INetworkUtils then feed the AppLaunchPolarisEventBuilder. Each binding resolves
 * its dependency keys in attach, reports them in getDependencies and calls the matching
 * PolarisModule method in get. Because every binding is marked singleton, the graph keeps the
 * first result and later requests reuse it.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.pref.StringPreference;
import com.pelvaro.saas.gototraining.telemetry.polaris.AppLaunchPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class PolarisModule$$ModuleAdapter extends ModuleAdapter<PolarisModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public PolarisModule$$ModuleAdapter() {
    // Same flag layout as the join-events adapter: no overrides, incomplete, library.
    super(PolarisModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public PolarisModule newModule() {
    return new PolarisModule();
  }

  /**
   * The measures builder and event manager keys contributed here are the same strings the
   * join-event bindings request, so those builders share these singletons.
   */
  @Override public void getBindings(BindingsGroup map, PolarisModule module) {
    map.contributeProvidesBinding("com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService", new ProvideAsyncTelemetryServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", new ProvidesGlobalEventMeasuresBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", new ProvidePolarisEventManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.polaris.AppLaunchPolarisEventBuilder", new ProvideAppLaunchPolarisEventBuilderProvidesAdapter(module));
  }

  /**
   * A {@code Binding<AppLaunchPolarisEventBuilder>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisModule#provideAppLaunchPolarisEventBuilder(
   *IPolarisGlobalEventMeasuresBuilder , IPolarisEventManager )}.
   */
  public static final class ProvideAppLaunchPolarisEventBuilderProvidesAdapter extends ProvidesBinding<AppLaunchPolarisEventBuilder>
      implements Provider<AppLaunchPolarisEventBuilder> {
    /**
     * Module whose provideAppLaunchPolarisEventBuilder get calls.
     */
    private final PolarisModule module;
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    private Binding<IPolarisEventManager> polarisEventManager;

    public ProvideAppLaunchPolarisEventBuilderProvidesAdapter(PolarisModule module) {
      // singleton=true: unlike the join-event builders, the app-launch builder is created once per
      // graph and the same instance is returned on every injection.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.AppLaunchPolarisEventBuilder", true, "com.pelvaro.saas.gototraining.di.PolarisModule", "provideAppLaunchPolarisEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Both keys are interface names, so they resolve to the bindings this module contributes in
      // getBindings rather than to the concrete classes.
      polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", PolarisModule.class, getClass().getClassLoader());
      polarisEventManager = (Binding<IPolarisEventManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", PolarisModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(polarisGlobalEventMeasuresBuilder);
      getBindings.add(polarisEventManager);
    }

    @Override
    public AppLaunchPolarisEventBuilder get() {
      // Runs only on the first request in practice, because the singleton result is kept
      // afterwards.
      return module.provideAppLaunchPolarisEventBuilder(polarisGlobalEventMeasuresBuilder.get(), polarisEventManager.get());
    }
  }

  /**
   * A {@code Binding<IPolarisEventManager>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisModule#providePolarisEventManager(AsyncTelemetryService )}.
   */
  public static final class ProvidePolarisEventManagerProvidesAdapter extends ProvidesBinding<IPolarisEventManager>
      implements Provider<IPolarisEventManager> {
    private final PolarisModule module;
    private Binding<AsyncTelemetryService> asyncTelemetryService;

    public ProvidePolarisEventManagerProvidesAdapter(PolarisModule module) {
      // Singleton, so one PolarisEventManager wraps one AsyncTelemetryService for the whole graph.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisEventManager", true, "com.pelvaro.saas.gototraining.di.PolarisModule", "providePolarisEventManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Requested by the concrete service class name, which matches the key contributed for
      // provideAsyncTelemetryService.
      asyncTelemetryService = (Binding<AsyncTelemetryService>) linker.requestBinding("com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService", PolarisModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(asyncTelemetryService);
    }

    @Override
    public IPolarisEventManager get() {
      // Asks the service binding for its value, which builds the service first if it does not
      // exist yet.
      return module.providePolarisEventManager(asyncTelemetryService.get());
    }
  }

  /**
   * A {@code Binding<IPolarisGlobalEventMeasuresBuilder>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisModule#providesGlobalEventMeasuresBuilder(Context
   *, INetworkUtils )}.
   */
  public static final class ProvidesGlobalEventMeasuresBuilderProvidesAdapter extends ProvidesBinding<IPolarisGlobalEventMeasuresBuilder>
      implements Provider<IPolarisGlobalEventMeasuresBuilder> {
    private final PolarisModule module;
    private Binding<Context> context;
    private Binding<INetworkUtils> networkUtils;

    public ProvidesGlobalEventMeasuresBuilderProvidesAdapter(PolarisModule module) {
      // The binding key is the interface, while the module returns the concrete
      // PolarisGlobalEventMeasuresBuilder.
      super("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", true, "com.pelvaro.saas.gototraining.di.PolarisModule", "providesGlobalEventMeasuresBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Context and INetworkUtils are not bound in this module; with complete=false the graph
      // accepts that, and linking reports an error if no other module supplies them.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", PolarisModule.class, getClass().getClassLoader());
      networkUtils = (Binding<INetworkUtils>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils", PolarisModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(networkUtils);
    }

    @Override
    public IPolarisGlobalEventMeasuresBuilder get() {
      // Context comes first and network utilities second, matching the module method's parameters.
      return module.providesGlobalEventMeasuresBuilder(context.get(), networkUtils.get());
    }
  }

  /**
   * A {@code Binding<AsyncTelemetryService>} which implements
   * {@link javax.inject.Provider#get()} by invoking
   * {@link com.pelvaro.saas.gototraining.di.PolarisModule#provideAsyncTelemetryService(StringPreference
   *)}.
   */
  public static final class ProvideAsyncTelemetryServiceProvidesAdapter extends ProvidesBinding<AsyncTelemetryService>
      implements Provider<AsyncTelemetryService> {
    private final PolarisModule module;
    /**
     * Its key carries the EnvironmentPreference qualifier, so an unqualified StringPreference
     * binding does not satisfy it.
     */
    private Binding<StringPreference> endpoint;

    public ProvideAsyncTelemetryServiceProvidesAdapter(PolarisModule module) {
      super("com.pelvaro.telemetry.client.service.impl.AsyncTelemetryService", true, "com.pelvaro.saas.gototraining.di.PolarisModule", "provideAsyncTelemetryService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // A qualified key is the annotation name with empty parentheses, since it has no members,
      // then a slash and the type name; the binding that supplies the preference must produce
      // exactly this string.
      endpoint = (Binding<StringPreference>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.EnvironmentPreference()/com.pelvaro.saas.gototraining.pref.StringPreference", PolarisModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(endpoint);
    }

    @Override
    public AsyncTelemetryService get() {
      // The preference is read inside provideAsyncTelemetryService; since this binding is a
      // singleton, that happens once, when the service is first needed.
      return module.provideAsyncTelemetryService(endpoint.get());
    }
  }
}
