/*
 * Dagger binding that builds and injects HomeScreenActivity instances. attach() runs first: it
 * asks the Linker for a binding for each of the seven injected fields, plus one for the
 * BaseActivity superclass. getDependencies() then reports every one of these bindings as a
 * members-injection dependency. get() and injectMembers() read from the stored bindings
 * afterwards, so they rely on attach() having been called.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.feedback.IFeedbackController;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.ui.AppContainer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as the provider and the members injector for the activity. It needs no constructor bindings
 * because the activity is created with its no-argument constructor.
 */
public final class HomeScreenActivity$$InjectAdapter extends Binding<HomeScreenActivity> implements Provider<HomeScreenActivity>, MembersInjector<HomeScreenActivity> {
  private Binding<AppContainer> appContainer;
  private Binding<IAppStateModel> appStateModel;
  private Binding<JoinTelemetryModel> joinTelemetryModel;
  private Binding<FreeTrialEventBuilder> freeTrialEventBuilder;
  private Binding<IFeedbackController> feedbackController;
  private Binding<IOutOfSessionController> outOfSessionController;
  private Binding<String> webinarServiceUrl;
  private Binding<BaseActivity> supertype;

  public HomeScreenActivity$$InjectAdapter() {
    // The arguments are the provide key, then the members key under "members/", then false so the
    // result is not a singleton, then the class used in error reports.
    super("com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity", "members/com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity", false, HomeScreenActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    appContainer = (Binding<AppContainer>) linker.requestBinding("com.pelvaro.saas.gototraining.ui.AppContainer", HomeScreenActivity.class, getClass().getClassLoader());
    appStateModel = (Binding<IAppStateModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAppStateModel", HomeScreenActivity.class, getClass().getClassLoader());
    joinTelemetryModel = (Binding<JoinTelemetryModel>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel", HomeScreenActivity.class, getClass().getClassLoader());
    freeTrialEventBuilder = (Binding<FreeTrialEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.FreeTrialEventBuilder", HomeScreenActivity.class, getClass().getClassLoader());
    feedbackController = (Binding<IFeedbackController>) linker.requestBinding("com.pelvaro.saas.gototraining.feedback.IFeedbackController", HomeScreenActivity.class, getClass().getClassLoader());
    outOfSessionController = (Binding<IOutOfSessionController>) linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController", HomeScreenActivity.class, getClass().getClassLoader());
    // The key puts the WebinarServiceUrl qualifier in front of the String type, so this gets the
    // qualified String binding rather than any plain String.
    webinarServiceUrl = (Binding<String>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", HomeScreenActivity.class, getClass().getClassLoader());
    // Uses the members-only key for BaseActivity, so this binding injects the superclass fields
    // into an existing object and never constructs a BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.pelvaro.saas.gototraining.ui.activity.BaseActivity", HomeScreenActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContainer);
    injectMembersBindings.add(appStateModel);
    injectMembersBindings.add(joinTelemetryModel);
    injectMembersBindings.add(freeTrialEventBuilder);
    injectMembersBindings.add(feedbackController);
    injectMembersBindings.add(outOfSessionController);
    injectMembersBindings.add(webinarServiceUrl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public HomeScreenActivity get() {
    // Builds a new activity on each call, since the binding is not a singleton, and fills it
    // before returning it.
    HomeScreenActivity result = new HomeScreenActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HomeScreenActivity object) {
    object.appContainer = appContainer.get();
    object.appStateModel = appStateModel.get();
    object.joinTelemetryModel = joinTelemetryModel.get();
    object.freeTrialEventBuilder = freeTrialEventBuilder.get();
    object.feedbackController = feedbackController.get();
    object.outOfSessionController = outOfSessionController.get();
    object.webinarServiceUrl = webinarServiceUrl.get();
    // The superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
