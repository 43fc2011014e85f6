/*
 * Connects OrganizerHomeScreenActivity to a Dagger object graph. attach looks up one binding for
 * each injected field by its string key, getDependencies reports those bindings as
 * members-injection needs, and injectMembers copies each binding's value into the activity before
 * passing the object to BaseActivity's members binding. attach must run before get or
 * injectMembers, because every binding field stays null until then. The direct field assignments
 * work only while the activity's injected fields are non-private and the activity stays in this
 * package.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.feedback.IFeedbackController;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class OrganizerHomeScreenActivity$$InjectAdapter extends Binding<OrganizerHomeScreenActivity> implements Provider<OrganizerHomeScreenActivity>, MembersInjector<OrganizerHomeScreenActivity> {
  private Binding<IAuthController> authController;
  private Binding<IAppStateModel> appStateModel;
  private Binding<JoinTelemetryModel> joinTelemetryModel;
  private Binding<String> webinarServiceUrl;
  private Binding<IFeedbackController> feedbackController;
  private Binding<IOutOfSessionController> outOfSessionController;
  private Binding<SchedulingEventBuilder> schedulingEventBuilder;
  private Binding<BaseActivity> supertype;

  public OrganizerHomeScreenActivity$$InjectAdapter() {
    // The first key identifies the class when it is provided. The "members/" key identifies it
    // when only its fields are injected. The class literal records which type asked for these
    // bindings.
    super("com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivity", "members/com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivity", false, OrganizerHomeScreenActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    authController = (Binding<IAuthController>) linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IAuthController", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    appStateModel = (Binding<IAppStateModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAppStateModel", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    joinTelemetryModel = (Binding<JoinTelemetryModel>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTelemetryModel", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    // A qualified binding is looked up by the annotation and the type joined in one key. Only a
    // String bound with @WebinarServiceUrl matches, not a plain String binding.
    webinarServiceUrl = (Binding<String>) linker.requestBinding("@com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl()/java.lang.String", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    feedbackController = (Binding<IFeedbackController>) linker.requestBinding("com.pelvaro.saas.gototraining.feedback.IFeedbackController", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    outOfSessionController = (Binding<IOutOfSessionController>) linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    schedulingEventBuilder = (Binding<SchedulingEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder", OrganizerHomeScreenActivity.class, getClass().getClassLoader());
    // Only BaseActivity's members binding is requested, so the superclass fields get filled
    // without BaseActivity being constructed. This is the only request that passes the two extra
    // flag arguments.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.pelvaro.saas.gototraining.ui.activity.BaseActivity", OrganizerHomeScreenActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into getBindings. The activity is built
    // with its no-argument constructor, so nothing is needed for construction itself.
    injectMembersBindings.add(authController);
    injectMembersBindings.add(appStateModel);
    injectMembersBindings.add(joinTelemetryModel);
    injectMembersBindings.add(webinarServiceUrl);
    injectMembersBindings.add(feedbackController);
    injectMembersBindings.add(outOfSessionController);
    injectMembersBindings.add(schedulingEventBuilder);
    injectMembersBindings.add(supertype);
  }

  @Override
  public OrganizerHomeScreenActivity get() {
    // The no-argument constructor is used, and the fields are filled only afterwards. They are
    // therefore still null inside the constructor.
    OrganizerHomeScreenActivity result = new OrganizerHomeScreenActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OrganizerHomeScreenActivity object) {
    // The subclass fields are filled first and the BaseActivity fields last. If a field is renamed
    // in the activity, the matching assignment here must change too.
    object.authController = authController.get();
    object.appStateModel = appStateModel.get();
    object.joinTelemetryModel = joinTelemetryModel.get();
    object.webinarServiceUrl = webinarServiceUrl.get();
    object.feedbackController = feedbackController.get();
    object.outOfSessionController = outOfSessionController.get();
    object.schedulingEventBuilder = schedulingEventBuilder.get();
    supertype.injectMembers(object);
  }
}
