/*
 * Supplies AuthActivity instances to Dagger and fills their three @Inject fields. attach must run
 * first: it asks the Linker for the bindings of the auth controller, the event builder and the
 * Mixpanel client. get and injectMembers later read each binding's value and assign it straight to
 * the activity's package-private fields.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation for members/com.pelvaro.saas.gototraining.ui.activity.AuthActivity
 */
public final class AuthActivity$$InjectAdapter extends Binding<AuthActivity>
    implements Provider<AuthActivity>, MembersInjector<AuthActivity> {
  /**
   * Null until attach runs; injectMembers dereferences all three, so it must not be called before
   * linking.
   */
  private Binding<IAuthController> authController;
  private Binding<AuthenticationEventBuilder> authenticationEventBuilder;
  private Binding<MixpanelAPI> mixpanel;

  public AuthActivity$$InjectAdapter() {
    // The first key is the provide key and the second the members key; false marks the binding as
    // not a singleton, so each get builds a new activity.
    super("com.pelvaro.saas.gototraining.ui.activity.AuthActivity", "members/com.pelvaro.saas.gototraining.ui.activity.AuthActivity", false, AuthActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Every request names AuthActivity as the requester and uses this adapter's class loader to
    // find the bound type.
    authController = (Binding<IAuthController>) linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IAuthController", AuthActivity.class, getClass().getClassLoader());
    authenticationEventBuilder = (Binding<AuthenticationEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder", AuthActivity.class, getClass().getClassLoader());
    mixpanel = (Binding<MixpanelAPI>) linker.requestBinding("com.mixpanel.android.mpmetrics.MixpanelAPI", AuthActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve dependency information.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled, because the activity's dependencies are all fields and its
    // constructor takes none; getBindings is left untouched.
    injectMembersBindings.add(authController);
    injectMembersBindings.add(authenticationEventBuilder);
    injectMembersBindings.add(mixpanel);
  }

  /**
   * Returns an instance of {@code AuthActivity}, injecting each of
   * its injectable members.
   */
  @Override
  public AuthActivity get() {
    // The no-argument constructor runs first and field injection follows, so the fields are null
    // inside the constructor.
    AuthActivity result = new AuthActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated members of
   * {@code object}.
   */
  @Override
  public void injectMembers(AuthActivity object) {
    object.authController = authController.get();
    object.authenticationEventBuilder = authenticationEventBuilder.get();
    object.mixpanel = mixpanel.get();
  }

}
