/*
 * Exposes each of DataModule's seven provider methods to the Dagger object graph as a keyed
 * binding. getBindings registers one adapter per method under a string key: the plain type name,
 * or "@Qualifier()/type" for qualified values. The linker then calls attach on each adapter to
 * resolve the keys of its parameters, and getDependencies reports those bindings for graph checks.
 * get forwards the resolved values into the module method. The bindings feed one another: Context
 * yields SharedPreferences, which feeds both the preferences manager and the endpoint preference,
 * and the manager in turn feeds the current Environment.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.prefs.IEnvironmentSharedPreferencesManager;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.pref.StringPreference;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Registers the {@code @Provides} methods of {@link DataModule} as bindings.
 */
public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
  /**
   * The module declares no entry-point types, static injections or included modules, so all three
   * arrays stay empty.
   */
  private static final String[] INJECTS = { 
  };
  private static final Class<?>[] STATIC_INJECTIONS = { 
  };
  private static final Class<?>[] INCLUDES = {
  };


  public DataModule$$ModuleAdapter() {
    // The trailing flags mirror DataModule's annotation. It is not an override. complete is false,
    // so keys such as android.content.Context may be left for other modules to supply. library is
    // true, so bindings nothing uses are tolerated.
    super(DataModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Lets the graph build a DataModule when none is passed in; this works because DataModule has a
   * no-argument constructor.
   */
  @Override public DataModule newModule() {
    return new DataModule();
  }

  /**
   * Each key must match exactly, qualifier prefix included, the key that dependants pass to
   * requestBinding. For example, the SharedPreferences binding added first is what the two
   * adapters asking for "android.content.SharedPreferences" link to.
   */
  @Override public void getBindings(BindingsGroup map, DataModule module) {
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.environment.prefs.IEnvironmentSharedPreferencesManager", new ProvideEnvironmentSharedPreferencesManagerProvidesAdapter(module));
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment()/com.pelvaro.saas.gototraining.environment.Environment", new ProvideCurrentEnvironmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IAppStateModel", new ProvideAppStateModelProvidesAdapter(module));
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.UniqueID()/java.lang.String", new ProvideUniqueIDProvidesAdapter(module));
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.EnvironmentPreference()/com.pelvaro.saas.gototraining.pref.StringPreference", new ProvideEndpointPreferenceProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils", new ProvideNetworkUtilsProvidesAdapter(module));
  }

  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final DataModule module;
    /**
     * Filled in by attach and null until linking has run, so get must not be called before attach.
     */
    private Binding<Context> context;

    public ProvideSharedPreferencesProvidesAdapter(DataModule module) {
      super("android.content.SharedPreferences", true, "com.pelvaro.saas.gototraining.di.DataModule", "provideSharedPreferences");
      this.module = module;
      // Marks the binding as library, so it is not reported when nothing in the graph requests it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // DataModule provides no Context, so this resolves to a binding from another module in the
      // graph; the cast is unchecked.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", DataModule.class, getClass().getClassLoader());
    }

    /**
     * Only provision dependencies are reported; injectMembersBindings is left untouched because no
     * fields are injected.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public SharedPreferences get() {
      // Fetches Context through the linked binding on each call, then delegates to the module
      // method.
      return module.provideSharedPreferences(context.get());
    }
  }

  /**
   * Depends on the SharedPreferences binding above, so the manager wraps the same singleton
   * preferences file.
   */
  public static final class ProvideEnvironmentSharedPreferencesManagerProvidesAdapter extends ProvidesBinding<IEnvironmentSharedPreferencesManager> implements Provider<IEnvironmentSharedPreferencesManager> {
    private final DataModule module;
    private Binding<SharedPreferences> sharedPreferences;

    public ProvideEnvironmentSharedPreferencesManagerProvidesAdapter(DataModule module) {
      super("com.pelvaro.saas.gototraining.environment.prefs.IEnvironmentSharedPreferencesManager", true, "com.pelvaro.saas.gototraining.di.DataModule", "provideEnvironmentSharedPreferencesManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPreferences);
    }

    @Override public IEnvironmentSharedPreferencesManager get() {
      return module.provideEnvironmentSharedPreferencesManager(sharedPreferences.get());
    }
  }

  public static final class ProvideCurrentEnvironmentProvidesAdapter extends ProvidesBinding<Environment> implements Provider<Environment> {
    private final DataModule module;
    private Binding<IEnvironmentSharedPreferencesManager> environmentSharedPreferencesManager;

    public ProvideCurrentEnvironmentProvidesAdapter(DataModule module) {
      super("@com.pelvaro.saas.gototraining.di.annotation.CurrentEnvironment()/com.pelvaro.saas.gototraining.environment.Environment", false, "com.pelvaro.saas.gototraining.di.DataModule", "provideCurrentEnvironment");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      environmentSharedPreferencesManager = (Binding<IEnvironmentSharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.environment.prefs.IEnvironmentSharedPreferencesManager", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(environmentSharedPreferencesManager);
    }

    @Override public Environment get() {
      return module.provideCurrentEnvironment(environmentSharedPreferencesManager.get());
    }
  }

  /**
   * The module method takes no parameters, so this adapter needs no attach or getDependencies
   * override and get works without any linked bindings.
   */
  public static final class ProvideAppStateModelProvidesAdapter extends ProvidesBinding<IAppStateModel> implements Provider<IAppStateModel> {
    private final DataModule module;

    public ProvideAppStateModelProvidesAdapter(DataModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IAppStateModel", true, "com.pelvaro.saas.gototraining.di.DataModule", "provideAppStateModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IAppStateModel get() {
      return module.provideAppStateModel();
    }
  }

  /**
   * Unscoped like the current environment: each get reads the ID again through the linked Context.
   */
  public static final class ProvideUniqueIDProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final DataModule module;
    private Binding<Context> context;

    public ProvideUniqueIDProvidesAdapter(DataModule module) {
      super("@com.pelvaro.saas.gototraining.di.annotation.UniqueID()/java.lang.String", false, "com.pelvaro.saas.gototraining.di.DataModule", "provideUniqueID");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public String get() {
      return module.provideUniqueID(context.get());
    }
  }

  /**
   * Registered under the EnvironmentPreference qualifier, so only requests carrying that qualifier
   * on StringPreference reach it. It shares the singleton SharedPreferences with the manager
   * binding.
   */
  public static final class ProvideEndpointPreferenceProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> preferences;

    public ProvideEndpointPreferenceProvidesAdapter(DataModule module) {
      super("@com.pelvaro.saas.gototraining.di.annotation.EnvironmentPreference()/com.pelvaro.saas.gototraining.pref.StringPreference", true, "com.pelvaro.saas.gototraining.di.DataModule", "provideEndpointPreference");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
    }

    @Override public StringPreference get() {
      return module.provideEndpointPreference(preferences.get());
    }
  }

  /**
   * A singleton built from the linked Context, and the last of the seven bindings registered in
   * getBindings.
   */
  public static final class ProvideNetworkUtilsProvidesAdapter extends ProvidesBinding<INetworkUtils> implements Provider<INetworkUtils> {
    private final DataModule module;
    private Binding<Context> context;

    public ProvideNetworkUtilsProvidesAdapter(DataModule module) {
      super("com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils", true, "com.pelvaro.saas.gototraining.di.DataModule", "provideNetworkUtils");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public INetworkUtils get() {
      return module.provideNetworkUtils(context.get());
    }
  }
}
