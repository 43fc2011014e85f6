/*
 * Connects JoinModule to Dagger's runtime graph. The constructor gives the base class the
 * member-injection keys, the included PolarisJoinEventsModule and the override, complete and
 * library flags. getBindings then registers one ProvidesBinding per provider method under its type
 * key. Each binding's get calls the matching JoinModule method on the module instance it was built
 * with. Bindings whose method takes arguments look those arguments up from the Linker in attach,
 * report them in getDependencies and read them in get, so attach must run before the first get.
 */
package com.pelvaro.saas.gototraining.di.join;

import com.pelvaro.saas.gototraining.di.PolarisJoinEventsModule;
import com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory;
import com.pelvaro.saas.gototraining.factory.api.ISessionFactory;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class JoinModule$$ModuleAdapter extends ModuleAdapter<JoinModule> {
  /**
   * Keys with the members/ prefix name classes whose injected fields this module may fill; they
   * match the injects list on JoinModule.
   */
  private static final String[] INJECTS = {
      "members/com.pelvaro.saas.gototraining.service.JoinService",
      "members/com.pelvaro.saas.gototraining.ui.activity.HallwayActivity",
      "members/com.pelvaro.saas.gototraining.ui.fragment.PasswordRequestDialogFragment",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  /**
   * Listing PolarisJoinEventsModule here makes its bindings part of any graph built with this
   * module.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      PolarisJoinEventsModule.class,
  };
  private static final boolean OVERRIDES = false;

  public JoinModule$$ModuleAdapter() {
    // The last two arguments are the complete and library flags, false and true, matching complete
    // = false and library = true on JoinModule.
    super(JoinModule.class, INJECTS, STATIC_INJECTIONS, OVERRIDES, INCLUDES, false, true);
  }

  /**
   * Each key is the fully qualified name of the provided type, so a request for that type in the
   * graph resolves to the adapter stored under it.
   */
  @Override public void getBindings(BindingsGroup map, JoinModule module) {
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.service.api.IJoinBinder", new ProvideJoinServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.factory.api.ISessionFactory", new ProvideSessionFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory", new ProvideJoinControllerFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder", new ProvideJoinFlowEventBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", new ProvideJoinTimePropertiesProvidesAdapter(module));
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideJoinServiceProvidesAdapter extends ProvidesBinding<IJoinBinder>
      implements Provider<IJoinBinder> {
    private final JoinModule module;

    public ProvideJoinServiceProvidesAdapter(JoinModule module) {
      // The second argument is the singleton flag. With false, get runs on every request, though
      // provideJoinService hands back the same stored binder each time.
      super("com.pelvaro.saas.gototraining.service.api.IJoinBinder", false, "com.pelvaro.saas.gototraining.di.join.JoinModule", "provideJoinService");
      this.module = module;
      // Marking the binding as library keeps it from being reported as unused when nothing in the
      // graph asks for it.
      setLibrary(true);
    }

    @Override
    public IJoinBinder get() {
        return module.provideJoinService();
    }
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideSessionFactoryProvidesAdapter extends ProvidesBinding<ISessionFactory>
      implements Provider<ISessionFactory> {
    private final JoinModule module;

    public ProvideSessionFactoryProvidesAdapter(JoinModule module) {
      // True mirrors @Singleton on provideSessionFactory, so the graph keeps the first
      // SessionFactory and reuses it.
      super("com.pelvaro.saas.gototraining.factory.api.ISessionFactory", true, "com.pelvaro.saas.gototraining.di.join.JoinModule", "provideSessionFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ISessionFactory get() {
        return module.provideSessionFactory();
    }
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideJoinControllerFactoryProvidesAdapter extends ProvidesBinding<IJoinControllerFactory>
      implements Provider<IJoinControllerFactory> {
    private final JoinModule module;
    private Binding<WebinarServiceApi> gtwServiceApi;
    private Binding<String> deviceId;
    private Binding<Bus> bus;

    public ProvideJoinControllerFactoryProvidesAdapter(JoinModule module) {
      super("com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory", false, "com.pelvaro.saas.gototraining.di.join.JoinModule", "provideJoinControllerFactory");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // JoinModule.class is passed as the requester, so a failure to resolve this key is reported
      // against this module; the class loader is the one that loaded this adapter.
      gtwServiceApi = (Binding<WebinarServiceApi>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi", JoinModule.class, getClass().getClassLoader());
      // The key carries the UniqueID qualifier before the slash, so only a String bound with that
      // qualifier satisfies it, not any plain String.
      deviceId = (Binding<String>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.UniqueID()/java.lang.String", JoinModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", JoinModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gtwServiceApi);
      getBindings.add(deviceId);
      getBindings.add(bus);
    }

    @Override
    public IJoinControllerFactory get() {
        // The arguments are read in the same order as the provider method's parameters. With no
        // singleton flag, each request builds a new factory.
        return module.provideJoinControllerFactory(gtwServiceApi.get(), deviceId.get(), bus.get());
    }
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideJoinFlowEventBuilderProvidesAdapter extends ProvidesBinding<JoinFlowEventBuilder>
      implements Provider<JoinFlowEventBuilder> {
    private final JoinModule module;
    private Binding<ITelemetry> telemetry;
    private Binding<JoinTelemetryModel> joinTelemetryModel;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;

    public ProvideJoinFlowEventBuilderProvidesAdapter(JoinModule module) {
      // Singleton, matching @Singleton on provideJoinFlowEventBuilder, so the three telemetry
      // dependencies are read only for the first instance.
      super("com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder", true, "com.pelvaro.saas.gototraining.di.join.JoinModule", "provideJoinFlowEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", JoinModule.class, getClass().getClassLoader());
      joinTelemetryModel = (Binding<JoinTelemetryModel>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel", JoinModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", JoinModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(joinTelemetryModel);
      getBindings.add(telemetrySharedPreferencesManager);
    }

    @Override
    public JoinFlowEventBuilder get() {
        return module.provideJoinFlowEventBuilder(telemetry.get(), joinTelemetryModel.get(), telemetrySharedPreferencesManager.get());
    }
  }

  /**
   * This provides method dependency
   */
  public static final class ProvideJoinTimePropertiesProvidesAdapter extends ProvidesBinding<JoinTimeProperties>
      implements Provider<JoinTimeProperties> {
    private final JoinModule module;

    public ProvideJoinTimePropertiesProvidesAdapter(JoinModule module) {
      // Singleton with no dependencies, so it overrides neither attach nor getDependencies.
      super("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", true, "com.pelvaro.saas.gototraining.di.join.JoinModule", "provideJoinTimeProperties");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JoinTimeProperties get() {
        return module.provideJoinTimeProperties();
    }
  }
}
