/*
 * Registers UiModule's one AppContainer binding with a Dagger 1 object graph. getBindings adds a
 * single ProvidesBinding keyed by the AppContainer class name, and that binding's get simply calls
 * UiModule.provideAppContainer. The adapter lists no injected types, static injections or included
 * modules.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.ui.AppContainer;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Adapter that registers the bindings provided by {@link UiModule}.
 */
public final class UiModule$$ModuleAdapter extends ModuleAdapter<UiModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public UiModule$$ModuleAdapter() {
    // After the three empty arrays come overrides=false, complete=false and library=true, matching
    // the @Module attributes declared on UiModule.
    super(UiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public UiModule newModule() {
    return new UiModule();
  }

  @Override
  public void getBindings(BindingsGroup map, UiModule module) {
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.ui.AppContainer", new ProvideAppContainerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<AppContainer>} which implements
   * {@link javax.inject.Provider#get()}.
   */
  public static final class ProvideAppContainerProvidesAdapter extends ProvidesBinding<AppContainer>
      implements Provider<AppContainer> {
    private final UiModule module;

    public ProvideAppContainerProvidesAdapter(UiModule module) {
      // The true argument marks the binding as a singleton, matching @Singleton on
      // provideAppContainer, so the graph reuses the first result instead of calling the module
      // again.
      super("com.pelvaro.saas.gototraining.ui.AppContainer", true, "com.pelvaro.saas.gototraining.di.UiModule", "provideAppContainer");
      this.module = module;
      setLibrary(true);
    }

    @Override public AppContainer get() {
      return module.provideAppContainer();
    }
  }
}
