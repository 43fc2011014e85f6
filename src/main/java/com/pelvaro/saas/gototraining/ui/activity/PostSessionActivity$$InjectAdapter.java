/*
 * Fills the two injected fields of PostSessionActivity from a Dagger object graph. attach resolves
 * both bindings by key, getDependencies reports them as members-injection needs, and injectMembers
 * assigns their values. No superclass binding is requested, so nothing beyond these two fields is
 * injected.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PostSessionActivity$$InjectAdapter extends Binding<PostSessionActivity> implements Provider<PostSessionActivity>, MembersInjector<PostSessionActivity> {
  private Binding<NPSController.NPSEnvironment> npsEnvironment;
  private Binding<NPSEventBuilder> npsEventBuilder;

  public PostSessionActivity$$InjectAdapter() {
    super("com.pelvaro.saas.gototraining.ui.activity.PostSessionActivity", "members/com.pelvaro.saas.gototraining.ui.activity.PostSessionActivity", false, PostSessionActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The nested type is requested under its binary name, with "$" separating it from
    // NPSController.
    npsEnvironment = (Binding<NPSController.NPSEnvironment>) linker.requestBinding("com.pelvaro.nps.controller.NPSController$NPSEnvironment", PostSessionActivity.class, getClass().getClassLoader());
    npsEventBuilder = (Binding<NPSEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder", PostSessionActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set. Construction needs nothing, because get() uses the
    // no-argument constructor.
    injectMembersBindings.add(npsEnvironment);
    injectMembersBindings.add(npsEventBuilder);
  }

  @Override
  public PostSessionActivity get() {
    PostSessionActivity result = new PostSessionActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PostSessionActivity object) {
    // These assignments rely on both fields staying non-private in this package.
    object.npsEnvironment = npsEnvironment.get();
    object.npsEventBuilder = npsEventBuilder.get();
  }
}
