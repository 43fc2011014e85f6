/*
 * Dagger binding that builds and field-injects JoinService instances. At link time, attach
 * resolves one binding per injected field by its fully qualified type key, and getDependencies
 * reports those bindings as members-injection dependencies. Later, get creates an instance with
 * the no-argument constructor and lets injectMembers copy each resolved value into the matching
 * package-private field of JoinService. attach must run before get or injectMembers, because those
 * read the binding fields it fills.
 */
package com.pelvaro.saas.gototraining.service;

import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory;
import com.pelvaro.saas.gototraining.factory.api.ISessionFactory;
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for the {@link com.pelvaro.saas.gototraining.service.JoinService}.
 */
public final class JoinService$$InjectAdapter extends Binding<JoinService> implements Provider<JoinService>, MembersInjector<JoinService> {
  private Binding<Bus> bus;
  private Binding<IAppStateModel> appStateModel;
  private Binding<IJoinControllerFactory> joinControllerFactory;
  private Binding<ISessionFactory> sessionFactory;
  private Binding<JoinFlowEventBuilder> joinFlowEventBuilder;
  private Binding<CrashReporterApi> crashReporterApi;
  private Binding<JoinTimeProperties> joinTimeProperties;
  private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
  private Binding<PasswordTimePolarisEventBuilder> passwordTimePolarisEventBuilder;
  private Binding<JoinStartPolarisEventBuilder> joinStartPolarisEventBuilder;
  private Binding<JoinSessionPolarisEventBuilder> joinSessionPolarisEventBuilder;

  public JoinService$$InjectAdapter() {
    // Registers the provider key and the members key for JoinService; the false flag marks the
    // binding as not a singleton, so every get call yields a new instance.
    super("com.pelvaro.saas.gototraining.service.JoinService", "members/com.pelvaro.saas.gototraining.service.JoinService", false, JoinService.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked only at Dagger's initializing time.
   */
  @Override public void attach(Linker linker) {
    // Each request looks up a binding by the type's fully qualified name and records JoinService
    // as the class requiring it, so a key that cannot be resolved is reported against JoinService;
    // every key string must match its field type exactly.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", JoinService.class, getClass().getClassLoader());
    appStateModel = (Binding<IAppStateModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAppStateModel", JoinService.class, getClass().getClassLoader());
    joinControllerFactory = (Binding<IJoinControllerFactory>) linker.requestBinding("com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory", JoinService.class, getClass().getClassLoader());
    sessionFactory = (Binding<ISessionFactory>) linker.requestBinding("com.pelvaro.saas.gototraining.factory.api.ISessionFactory", JoinService.class, getClass().getClassLoader());
    joinFlowEventBuilder = (Binding<JoinFlowEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinFlowEventBuilder", JoinService.class, getClass().getClassLoader());
    crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", JoinService.class, getClass().getClassLoader());
    joinTimeProperties = (Binding<JoinTimeProperties>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", JoinService.class, getClass().getClassLoader());
    polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder", JoinService.class, getClass().getClassLoader());
    passwordTimePolarisEventBuilder = (Binding<PasswordTimePolarisEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder", JoinService.class, getClass().getClassLoader());
    joinStartPolarisEventBuilder = (Binding<JoinStartPolarisEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.JoinStartPolarisEventBuilder", JoinService.class, getClass().getClassLoader());
    joinSessionPolarisEventBuilder = (Binding<JoinSessionPolarisEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.JoinSessionPolarisEventBuilder", JoinService.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked only at Dagger's initializing time.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies go into the members-injection set and none into getBindings, because
    // JoinService receives them through fields rather than constructor arguments.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(appStateModel);
    injectMembersBindings.add(joinControllerFactory);
    injectMembersBindings.add(sessionFactory);
    injectMembersBindings.add(joinFlowEventBuilder);
    injectMembersBindings.add(crashReporterApi);
    injectMembersBindings.add(joinTimeProperties);
    injectMembersBindings.add(polarisGlobalEventMeasuresBuilder);
    injectMembersBindings.add(passwordTimePolarisEventBuilder);
    injectMembersBindings.add(joinStartPolarisEventBuilder);
    injectMembersBindings.add(joinSessionPolarisEventBuilder);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger for each injection of a {@link javax.inject.Provider
   * Provider&lt;JoinService&gt;}.
   */
  @Override public JoinService get() {
    // Construction and injection are split: the service is created with its no-argument
    // constructor and then filled by injectMembers, the same path used when an existing instance
    // is injected.
    JoinService result = new JoinService();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger for each field injection.
   */
  @Override public void injectMembers(JoinService object) {
    // Each binding's get call supplies the value for one field; whether that value is shared or
    // new depends on how the providing module binds it.
    object.bus = bus.get();
    object.appStateModel = appStateModel.get();
    object.joinControllerFactory = joinControllerFactory.get();
    object.sessionFactory = sessionFactory.get();
    object.joinFlowEventBuilder = joinFlowEventBuilder.get();
    object.crashReporterApi = crashReporterApi.get();
    object.joinTimeProperties = joinTimeProperties.get();
    object.polarisGlobalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder.get();
    object.passwordTimePolarisEventBuilder = passwordTimePolarisEventBuilder.get();
    object.joinStartPolarisEventBuilder = joinStartPolarisEventBuilder.get();
    object.joinSessionPolarisEventBuilder = joinSessionPolarisEventBuilder.get();
  }

}
