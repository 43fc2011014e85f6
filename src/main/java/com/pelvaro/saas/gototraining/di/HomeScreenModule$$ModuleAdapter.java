/*
 * Registers HomeScreenModule's three providers with the injection graph under string keys and
 * records that the module injects members of HomeScreenActivity. Each nested adapter resolves its
 * inputs in attach, lists them in getDependencies and calls the matching module method in get. The
 * controller binding consumes the two String bindings contributed by this same adapter, matched by
 * qualifier. Context and the Environment-qualified StringPreference must be bound elsewhere. None
 * of the three bindings is a singleton, so each get calls the module method again.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.controller.api.IHomeScreenController;
import com.pelvaro.saas.gototraining.pref.StringPreference;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link HomeScreenModule}.
 */
public final class HomeScreenModule$$ModuleAdapter extends ModuleAdapter<HomeScreenModule> {
  /**
   * The "members/" prefix marks a key for injecting HomeScreenActivity's fields, not for providing
   * an activity instance.
   */
  private static final String[] INJECTS = { "members/com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public HomeScreenModule$$ModuleAdapter() {
    // In order, the flags are overrides false, complete false and library false, matching the
    // module annotation.
    super(HomeScreenModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false,false);
  }

  @Override
  public HomeScreenModule newModule() {
    return new HomeScreenModule();
  }

  @Override
  public void getBindings(BindingsGroup map, HomeScreenModule module) {
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.RegistrationUrlFormat()/java.lang.String",
        new ProvideRegistrationUrlFormatProvidesAdapter(module));
    map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String",
        new ProvideWebinarServiceUrlProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.controller.api.IHomeScreenController",
        new ProvideHomeScreenControllerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<String>} which was generated from {@link HomeScreenModule#provideRegistrationUrlFormat(Context)}.
   */
  public static final class ProvideRegistrationUrlFormatProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final HomeScreenModule module;
    /**
     * This stays null until attach runs, so calling get before attach would fail on it.
     */
    private Binding<Context> context;

    public ProvideRegistrationUrlFormatProvidesAdapter(HomeScreenModule module) {
      // The false argument leaves the binding unscoped, so every get asks the module for the
      // format string again.
      super("@com.pelvaro.saas.gototraining.di.annotation.RegistrationUrlFormat()/java.lang.String", false, "com.pelvaro.saas.gototraining.di.HomeScreenModule", "provideRegistrationUrlFormat");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The key is an unqualified Context, which this module does not provide, so another module
      // in the graph must supply it.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", HomeScreenModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declaring the Context binding here lets graph validation see that this binding depends on
      // it.
      getBindings.add(context);
    }

    @Override
    public String get() {
      return module.provideRegistrationUrlFormat(context.get());
    }
  }

  /**
   * A {@code Binding<String>} which was generated from {@link HomeScreenModule#provideWebinarServiceUrl(StringPreference)}.
   */
  public static final class ProvideWebinarServiceUrlProvidesAdapter extends ProvidesBinding<String>
      implements Provider<String> {
    private final HomeScreenModule module;
    private Binding<StringPreference> endpoint;

    public ProvideWebinarServiceUrlProvidesAdapter(HomeScreenModule module) {
      super("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", false, "com.pelvaro.saas.gototraining.di.HomeScreenModule", "provideWebinarServiceUrl");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Only a StringPreference bound under the Environment qualifier matches this key. An
      // unqualified StringPreference binding would not satisfy it.
      endpoint = (Binding<StringPreference>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.Environment()/com.pelvaro.saas.gototraining.pref.StringPreference", HomeScreenModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(endpoint);
    }

    @Override
    public String get() {
      // The bound preference is passed to the module, which reads its value. With no scope, this
      // happens on every get.
      return module.provideWebinarServiceUrl(endpoint.get());
    }
  }

  /**
   * A {@code Binding<IHomeScreenController>} which was generated from {@link HomeScreenModule#provideHomeScreenController(String, String)}.
   */
  public static final class ProvideHomeScreenControllerProvidesAdapter extends ProvidesBinding<IHomeScreenController>
      implements Provider<IHomeScreenController> {
    private final HomeScreenModule module;
    private Binding<String> registrationUrlFormat;
    private Binding<String> trainingServiceUrl;

    public ProvideHomeScreenControllerProvidesAdapter(HomeScreenModule module) {
      super("com.pelvaro.saas.gototraining.controller.api.IHomeScreenController", false, "com.pelvaro.saas.gototraining.di.HomeScreenModule", "provideHomeScreenController");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Both keys name bindings contributed in getBindings above, so these requests resolve to
      // this adapter's own providers.
      registrationUrlFormat = (Binding<String>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.RegistrationUrlFormat()/java.lang.String", HomeScreenModule.class, getClass().getClassLoader());
      trainingServiceUrl = (Binding<String>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", HomeScreenModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(registrationUrlFormat);
      getBindings.add(trainingServiceUrl);
    }

    @Override
    public IHomeScreenController get() {
      // The format comes first and the service URL second, matching the parameter order of
      // provideHomeScreenController. Swapping them would put each string in the other's place.
      return module.provideHomeScreenController(registrationUrlFormat.get(), trainingServiceUrl.get());
    }
  }
}
