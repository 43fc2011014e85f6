package com.pelvaro.saas.gototraining;

import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<GoToWebinarApp>} implementation which satisfies dependencies
 * of instances, and invokes any {@code @Inject} annotated no-arg constructors.
 */
public final class GoToWebinarApp$$InjectAdapter extends Binding<GoToWebinarApp>
    implements Provider<GoToWebinarApp>, MembersInjector<GoToWebinarApp> {
  /**
   * Dependencies are resolved through these Dagger 1 bindings, which are filled in by attach
   * before any get or injectMembers call.
   */
  private Binding<IAppStateModel> appStateModel;
  private Binding<CrashReporterApi> crashReporterApi;

  public GoToWebinarApp$$InjectAdapter() {
    // The provide key and members key are the class names. false means each get() builds a new
    // GoToWebinarApp rather than caching a singleton.
    super("com.pelvaro.saas.gototraining.GoToWebinarApp", "members/com.pelvaro.saas.gototraining.GoToWebinarApp", false, GoToWebinarApp.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked") // Explicit keys match the type parameters
  @Override
  public void attach(Linker linker) {
    // The keys are the interfaces' fully qualified names, so they must match the keys that the
    // modules provide.
    appStateModel = (Binding<IAppStateModel>)linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAppStateModel", GoToWebinarApp.class, getClass().getClassLoader());
    crashReporterApi = (Binding<CrashReporterApi>)linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", GoToWebinarApp.class, getClass().getClassLoader());
  }

  /**
   * Provides unscoped dependencies of this type.
   * Injected bindings should be noted by calling {@code Set.add()} on the given set.
   * This method will only be called after all bindings from {@code #attach} have been linked.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are field injections and there is no injected constructor, so the constructor binding
    // set stays empty.
    injectMembersBindings.add(appStateModel);
    injectMembersBindings.add(crashReporterApi);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public GoToWebinarApp get() {
    // The no-arg constructor runs first, and then both fields are set.
    GoToWebinarApp result = new GoToWebinarApp();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields and methods in the given instance,
   * when it is constructed normally.
   */
  @Override
  public void injectMembers(GoToWebinarApp object) {
    // Both bindings must already be attached; otherwise these calls hit null fields.
    object.appStateModel = appStateModel.get();
    object.crashReporterApi = crashReporterApi.get();
  }

}
