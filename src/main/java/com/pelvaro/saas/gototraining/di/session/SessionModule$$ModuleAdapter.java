/*
 * Registers SessionModule's provider methods with a Dagger 1 object graph. getBindings adds one
 * ProvidesBinding per key, and each binding wraps the same SessionModule instance and calls one of
 * its methods. Adapters whose method takes arguments request those keys from the Linker in attach,
 * list them in getDependencies for graph validation, and fetch them on each get before passing
 * them to the module. The linker must run attach before get, because the dependency fields stay
 * null until then. Models, the session and the telemetry event builder feed the delegates, so
 * singleton-marked bindings are shared by every consumer in one graph.
 */
package com.pelvaro.saas.gototraining.di.session;

import android.content.Context;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.PollDelegate;
import com.pelvaro.saas.gototraining.delegate.QAndADelegate;
import com.pelvaro.saas.gototraining.delegate.VideoPushDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IAttentivenessDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IChatDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IHandRaiseDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IHandoutsDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IHeartsDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IParticipantDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate;
import com.pelvaro.saas.gototraining.delegate.api.ISessionDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IShareDelegate;
import com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate;
import com.pelvaro.saas.gototraining.di.PolarisSessionEventsModule;
import com.pelvaro.saas.gototraining.model.api.IAttentivenessModel;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IChatModel;
import com.pelvaro.saas.gototraining.model.api.IHandRaiseModel;
import com.pelvaro.saas.gototraining.model.api.IHandoutsModel;
import com.pelvaro.saas.gototraining.model.api.IHeartsModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IPollModel;
import com.pelvaro.saas.gototraining.model.api.IQAndAModel;
import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;
import com.pelvaro.saas.gototraining.model.api.IScreenViewingModel;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IVideoModel;
import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.api.HandoutsApi;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.notification.api.ISessionNotifier;
import com.pelvaro.saas.gototraining.service.api.ISessionBinder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Dagger 1 finds this class from the module's name plus the $$ModuleAdapter suffix, so this class
 * name and SessionModule's name must stay in step. The type argument fixes the module type passed
 * to getBindings.
 */
public final class SessionModule$$ModuleAdapter extends ModuleAdapter<SessionModule> {
  /**
   * Members-injection entry points. The "members/" prefix marks keys for injecting fields into
   * existing instances of these classes, not for providing them. Dagger 1 rejects an inject call
   * for a class that no module in the graph lists, so a new screen that needs session objects must
   * be added here or to another module's list. Each entry must be the exact binary class name.
   */
  private static final String[] INJECTS = { "members/com.pelvaro.saas.gototraining.service.SessionService", "members/com.pelvaro.saas.gototraining.ui.activity.SessionActivity", "members/com.pelvaro.saas.gototraining.ui.fragment.WaitingRoomFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.PollFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.QAndAFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.ScreenViewingFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.AudioFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.PollFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.dialog.PhoneNumbersDialogFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.dialog.PhoneNumbersDialogFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.HandoutsFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.ScreenCaptureFragment", "members/com.pelvaro.saas.gototraining.ui.activity.ScreenCapturePermissionActivity", "members/com.pelvaro.saas.gototraining.ui.activity.ShareWebinarSetupActivity", "members/com.pelvaro.saas.gototraining.ui.fragment.VideoPushFragment", };
  /**
   * Empty, so this module asks for no static fields to be injected.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Adding this module to a graph also adds PolarisSessionEventsModule, so keys bound there
   * resolve from the requestBinding calls below even though getBindings never contributes them.
   */
  private static final Class<?>[] INCLUDES = { PolarisSessionEventsModule.class };

  /**
   * overrides=false means these bindings cannot replace same-keyed bindings from other modules; a
   * duplicate key is an error. complete=false lets adapters request keys this module never
   * provides, such as Bus, RestAdapter, CrashReporterApi, INetworkUtils and ITelemetry, so those
   * must be bound elsewhere in the graph. library=true stops full-graph validation from failing
   * when no entry point reaches a binding.
   */
  public SessionModule$$ModuleAdapter() {
    super(SessionModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES,
        false /*complete*/,
        true /*library*/);
  }

  /**
   * Runs when the graph is built and receives the module instance. Every adapter keeps that same
   * instance, so all provider methods run on one SessionModule and share any state it holds. Keys
   * are plain class names with no qualifier. Each must match, character for character, the string
   * that consumers pass to requestBinding. A mismatch shows up as a missing binding at link time,
   * not as a Java error. The method contributes 37 keys.
   */
  @Override public void getBindings(BindingsGroup map, SessionModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.service.api.ISessionBinder", new ProvideSessionServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.commoncomponents.api.ISession", new ProvideSessionProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", new ProvideWebinarInfoProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", new ProvideJoinTimePropertiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.ISessionModel", new ProvideSessionModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IChatModel", new ProvideChatModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", new ProvideParticipantModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IPollModel", new ProvidePollModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IQAndAModel", new ProvideQAndAModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IHandoutsModel", new ProvideHandoutsModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IHeartsModel", new ProvideHeartsModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IHandRaiseModel", new ProvideHandRaiseModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IVideoModel", new ProvideVideoModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IScreenViewingModel", new ProvideScreenViewingModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel", new ProvideScreenCaptureModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IAudioModel", new ProvideAudioModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IAttentivenessModel", new ProvideAttentivenessModelProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.model.api.IVideoPushModel", new ProvideVideoPushModelProvidesAdapter(module));
    // The key is the HandoutsApi class name, whatever the module method is called, so consumers
    // such as the handouts delegate receive it by type.
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.networking.api.HandoutsApi", new PrivateHandoutsApiProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate", new ProvideScreenViewingDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IChatDelegate", new ProvideChatDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate", new ProvideVideoDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate", new ProvideAudioDelegateProvidesAdapter(module));
    // VideoPushDelegate, PollDelegate and QAndADelegate (this line and the next two) are keyed by
    // their concrete classes, not by delegate interfaces like the others. An injection point must
    // declare the concrete type to receive these instances; asking for an interface would not
    // match.
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.VideoPushDelegate", new ProvideVideoPushDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.PollDelegate", new ProvidePollDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.QAndADelegate", new ProvideQAndADelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.ISessionDelegate", new ProvideSessionDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IParticipantDelegate", new ProvideParticipantDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IHandRaiseDelegate", new ProvideHandRaiseDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IAttentivenessDelegate", new ProvideAttentivenessDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IHandoutsDelegate", new ProvideHandoutsDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IHeartsDelegate", new ProvideHeartsDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IShareDelegate", new ProvideShareDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate", new ProvideScreenCaptureDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.notification.api.ISessionNotifier", new ProvideSessionNotifierProvidesAdapter(module));
    map.contributeProvidesBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", new ProvideSessionEventBuilderProvidesAdapter(module));
  }

  /**
   * Provides ISessionBinder with no inputs. No adapter in this file requests it, so it is reached
   * only through injection points elsewhere in the graph.
   */
  public static final class ProvideSessionServiceProvidesAdapter extends ProvidesBinding<ISessionBinder> implements Provider<ISessionBinder> {
    /**
     * The module instance passed in by getBindings. Each adapter's get forwards to a method on it.
     */
    private final SessionModule module;

    public ProvideSessionServiceProvidesAdapter(SessionModule module) {
      // Arguments are the key, the singleton flag, and the module class and method name that the
      // library uses to describe this binding. With the flag false the graph does not cache the
      // result, so each request calls provideSessionService again. Whether that yields one shared
      // object depends on the module.
      super("com.pelvaro.saas.gototraining.service.api.ISessionBinder", false, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideSessionService");
      this.module = module;
      // Marks the binding as a library binding, so validation does not report it when no entry
      // point reaches it. Every adapter here makes the same call.
      setLibrary(true);
    }

    /**
     * Runs on every ISessionBinder request, because the binding is not cached.
     */
    @Override public ISessionBinder get() {
      return module.provideSessionService();
    }
  }

  /**
   * Provides the session model from the session and the webinar info. It is the only model in this
   * file with inputs, so building it pulls in both of those bindings.
   */
  public static final class ProvideSessionModelProvidesAdapter extends ProvidesBinding<ISessionModel> implements Provider<ISessionModel> {
    /**
     * Assigned in attach, not the constructor, which is why the field is not final. It stays null
     * until the linker attaches this binding.
     */
    private Binding<ISession> session;
    private Binding<IWebinarInfo> webinarInfo;
    private final SessionModule module;

    public ProvideSessionModelProvidesAdapter(SessionModule module) {
      // The true flag makes this a singleton binding. The graph calls get once, caches the
      // ISessionModel, and hands that one object to the session delegate, the participant delegate
      // and the notifier.
      super("com.pelvaro.saas.gototraining.model.api.ISessionModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideSessionModel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The linker calls this while linking. requestBinding may return a binding that is not yet
     * linked; the linker finishes it before any get runs. SessionModule.class names the requester
     * in error messages, and the class loader is used to load classes for keys that no module
     * provides. Each cast is unchecked, so a key string and its field's type argument must be
     * changed together.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
    }

    /**
     * Adds both bindings to the get-time set so validation sees the edges to ISession and
     * IWebinarInfo. If one were missing, cycle and missing-binding checks would not see it, but
     * get would still call it. The members-injection set stays empty because nothing is injected
     * into the result's fields.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(webinarInfo);
    }

    /**
     * Trace of the first request: session.get() returns the cached ISession or creates it.
     * webinarInfo.get() runs provideWebinarInfo anew, because that binding is not cached. The
     * model is then cached, so later requests skip both calls.
     */
    @Override public ISessionModel get() {
      return module.provideSessionModel(session.get(), webinarInfo.get());
    }
  }

  /**
   * A singleton with no inputs. provideVideoModel runs once per graph, on the first request, and
   * the video delegate receives that cached instance.
   */
  public static final class ProvideVideoModelProvidesAdapter extends ProvidesBinding<IVideoModel> implements Provider<IVideoModel> {
    private final SessionModule module;

    public ProvideVideoModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IVideoModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideVideoModel");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Reached only through the singleton wrapper, so a second request in the same graph does not
     * call the module again.
     */
    @Override public IVideoModel get() {
      return module.provideVideoModel();
    }
  }

  /**
   * A cached chat model with no inputs. The chat delegate reads it through its chatModel binding.
   */
  public static final class ProvideChatModelProvidesAdapter extends ProvidesBinding<IChatModel> implements Provider<IChatModel> {
    private final SessionModule module;

    public ProvideChatModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IChatModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideChatModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IChatModel get() {
      return module.provideChatModel();
    }
  }

  /**
   * A singleton with no inputs, consumed by the screen-viewing delegate.
   */
  public static final class ProvideScreenViewingModelProvidesAdapter extends ProvidesBinding<IScreenViewingModel> implements Provider<IScreenViewingModel> {
    private final SessionModule module;

    public ProvideScreenViewingModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IScreenViewingModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideScreenViewingModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IScreenViewingModel get() {
      return module.provideScreenViewingModel();
    }
  }

  /**
   * A singleton with no inputs and two consumers: the handouts delegate and the session event
   * builder. Caching gives both the same model object.
   */
  public static final class ProvideHandoutsModelProvidesAdapter extends ProvidesBinding<IHandoutsModel> implements Provider<IHandoutsModel> {
    private final SessionModule module;

    public ProvideHandoutsModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IHandoutsModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideHandoutsModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IHandoutsModel get() {
      return module.provideHandoutsModel();
    }
  }

  /**
   * A singleton with no inputs. Among these adapters only the session event builder requests it;
   * the attentiveness delegate takes the participant model instead.
   */
  public static final class ProvideAttentivenessModelProvidesAdapter extends ProvidesBinding<IAttentivenessModel> implements Provider<IAttentivenessModel> {
    private final SessionModule module;

    public ProvideAttentivenessModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IAttentivenessModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideAttentivenessModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IAttentivenessModel get() {
      return module.provideAttentivenessModel();
    }
  }

  /**
   * A singleton with no inputs, consumed by PollDelegate.
   */
  public static final class ProvidePollModelProvidesAdapter extends ProvidesBinding<IPollModel> implements Provider<IPollModel> {
    private final SessionModule module;

    public ProvidePollModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IPollModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "providePollModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IPollModel get() {
      return module.providePollModel();
    }
  }

  /**
   * A singleton shared by QAndADelegate and the session event builder. Whichever is built first
   * triggers providePollModel's counterpart here, provideQAndAModel, and the other reuses the
   * result.
   */
  public static final class ProvideQAndAModelProvidesAdapter extends ProvidesBinding<IQAndAModel> implements Provider<IQAndAModel> {
    private final SessionModule module;

    public ProvideQAndAModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IQAndAModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideQAndAModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IQAndAModel get() {
      return module.provideQAndAModel();
    }
  }

  /**
   * A singleton shared by the audio delegate and the session notifier, so both observe the same
   * audio model.
   */
  public static final class ProvideAudioModelProvidesAdapter extends ProvidesBinding<IAudioModel> implements Provider<IAudioModel> {
    private final SessionModule module;

    public ProvideAudioModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IAudioModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideAudioModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IAudioModel get() {
      return module.provideAudioModel();
    }
  }

  /**
   * A singleton requested by six adapters here: the chat, audio, participant, attentiveness and
   * screen-capture delegates, and the session notifier. All six hold the same participant model
   * object.
   */
  public static final class ProvideParticipantModelProvidesAdapter extends ProvidesBinding<IParticipantModel> implements Provider<IParticipantModel> {
    private final SessionModule module;

    public ProvideParticipantModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IParticipantModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideParticipantModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IParticipantModel get() {
      return module.provideParticipantModel();
    }
  }

  /**
   * A singleton with no inputs, consumed by the video push delegate.
   */
  public static final class ProvideVideoPushModelProvidesAdapter extends ProvidesBinding<IVideoPushModel> implements Provider<IVideoPushModel> {
    private final SessionModule module;

    public ProvideVideoPushModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IVideoPushModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideVideoPushModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IVideoPushModel get() {
      return module.provideVideoPushModel();
    }
  }

  /**
   * A singleton shared by the screen-capture delegate and the session notifier.
   */
  public static final class ProvideScreenCaptureModelProvidesAdapter extends ProvidesBinding<IScreenCaptureModel> implements Provider<IScreenCaptureModel> {
    private final SessionModule module;

    public ProvideScreenCaptureModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideScreenCaptureModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IScreenCaptureModel get() {
      return module.provideScreenCaptureModel();
    }
  }

  /**
   * Seven adapters here request this binding: the session model, the audio, video push,
   * participant, handouts and share delegates, and the notifier.
   */
  public static final class ProvideWebinarInfoProvidesAdapter extends ProvidesBinding<IWebinarInfo> implements Provider<IWebinarInfo> {
    private final SessionModule module;

    public ProvideWebinarInfoProvidesAdapter(SessionModule module) {
      // The false flag means no caching. Each consumer's first get calls provideWebinarInfo
      // separately, and whether those calls return one object is up to the module.
      super("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", false, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideWebinarInfo");
      this.module = module;
      setLibrary(true);
    }

    @Override public IWebinarInfo get() {
      return module.provideWebinarInfo();
    }
  }

  /**
   * A singleton shared by the hearts delegate and the session event builder.
   */
  public static final class ProvideHeartsModelProvidesAdapter extends ProvidesBinding<IHeartsModel> implements Provider<IHeartsModel> {
    private final SessionModule module;

    public ProvideHeartsModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IHeartsModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideHeartsModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IHeartsModel get() {
      return module.provideHeartsModel();
    }
  }

  /**
   * A singleton shared by the hand-raise delegate and the session notifier.
   */
  public static final class ProvideHandRaiseModelProvidesAdapter extends ProvidesBinding<IHandRaiseModel> implements Provider<IHandRaiseModel> {
    private final SessionModule module;

    public ProvideHandRaiseModelProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.model.api.IHandRaiseModel", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideHandRaiseModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public IHandRaiseModel get() {
      return module.provideHandRaiseModel();
    }
  }

  /**
   * Provides HandoutsApi from a RestAdapter. getBindings does not contribute RestAdapter, so it
   * must come from elsewhere in the graph, which complete=false allows.
   */
  public static final class PrivateHandoutsApiProvidesAdapter extends ProvidesBinding<HandoutsApi> implements Provider<HandoutsApi> {
    private Binding<RestAdapter> restAdapter;
    private final SessionModule module;

    public PrivateHandoutsApiProvidesAdapter(SessionModule module) {
      // Not a singleton, so each request calls privateHandoutsApi again with the RestAdapter.
      super("com.pelvaro.saas.gototraining.networking.api.HandoutsApi", false, "com.pelvaro.saas.gototraining.di.session.SessionModule", "privateHandoutsApi");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // A missing RestAdapter binding is reported when this request is linked, before any
      // HandoutsApi is built.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    /**
     * Example: when the handouts delegate is first built, its handoutsApi.get() lands here. That
     * fetches RestAdapter and calls privateHandoutsApi. Because the delegate is cached, this path
     * runs once per graph.
     */
    @Override public HandoutsApi get() {
      return module.privateHandoutsApi(restAdapter.get());
    }
  }

  /**
   * A singleton delegate built from ISession, the screen-viewing model, Bus and the session event
   * builder. Three of these are singletons in this module; Bus comes from outside it.
   */
  public static final class ProvideScreenViewingDelegateProvidesAdapter extends ProvidesBinding<IScreenViewingDelegate> implements Provider<IScreenViewingDelegate> {
    private Binding<ISession> session;
    private Binding<IScreenViewingModel> screenViewingModel;
    private Binding<Bus> bus;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private final SessionModule module;

    public ProvideScreenViewingDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideScreenViewingDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * These four requests must cover every binding that get reads. A field that is never requested
     * stays null, and get throws a NullPointerException on first use.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      screenViewingModel = (Binding<IScreenViewingModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IScreenViewingModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
    }

    /**
     * The set must list the same four bindings that attach filled. The order here does not matter,
     * but the order of arguments in get does.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(screenViewingModel);
      getBindings.add(bus);
      getBindings.add(sessionEventBuilder);
    }

    /**
     * The argument order follows provideScreenViewingDelegate's parameter list. Building this
     * delegate also builds the event builder and, through it, four models.
     */
    @Override public IScreenViewingDelegate get() {
      return module.provideScreenViewingDelegate(session.get(), screenViewingModel.get(), bus.get(), sessionEventBuilder.get());
    }
  }

  /**
   * A singleton combining the session, the chat and participant models, and Bus. It takes no event
   * builder or crash reporter, so building it creates no telemetry objects.
   */
  public static final class ProvideChatDelegateProvidesAdapter extends ProvidesBinding<IChatDelegate> implements Provider<IChatDelegate> {
    private Binding<ISession> session;
    private Binding<IChatModel> chatModel;
    private Binding<IParticipantModel> participantModel;
    private Binding<Bus> bus;
    private final SessionModule module;

    public ProvideChatDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IChatDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideChatDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Bus is requested by key from outside this module. Every adapter that needs Bus uses the same
     * key string, so they all share whatever the graph binds there.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      chatModel = (Binding<IChatModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IChatModel", SessionModule.class, getClass().getClassLoader());
      participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(chatModel);
      getBindings.add(participantModel);
      getBindings.add(bus);
    }

    /**
     * Arguments are passed in the order session, chat model, participant model, bus, which must
     * match provideChatDelegate's parameters.
     */
    @Override public IChatDelegate get() {
      return module.provideChatDelegate(session.get(), chatModel.get(), participantModel.get(), bus.get());
    }
  }

  /**
   * A singleton with five inputs; Bus and CrashReporterApi are not contributed here. Its
   * SessionEventBuilder input means building the video delegate first builds the event builder
   * and, through it, the Q&A, handouts, hearts and attentiveness models.
   */
  public static final class ProvideVideoDelegateProvidesAdapter extends ProvidesBinding<IVideoDelegate> implements Provider<IVideoDelegate> {
    private Binding<ISession> session;
    private Binding<Bus> bus;
    private Binding<IVideoModel> videoModel;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private Binding<CrashReporterApi> crashReporterApi;
    private final SessionModule module;

    public ProvideVideoDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideVideoDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * CrashReporterApi is requested by key from elsewhere in the graph. The video, audio, session,
     * participant, hand-raise and screen-capture adapters all use this same key.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      videoModel = (Binding<IVideoModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IVideoModel", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(bus);
      getBindings.add(videoModel);
      getBindings.add(sessionEventBuilder);
      getBindings.add(crashReporterApi);
    }

    /**
     * Bus is passed second here, before videoModel, unlike the screen-viewing adapter, to mirror
     * provideVideoDelegate's own parameter order. Reordering that method's parameters requires
     * reordering this call.
     */
    @Override public IVideoDelegate get() {
      return module.provideVideoDelegate(session.get(), bus.get(), videoModel.get(), sessionEventBuilder.get(), crashReporterApi.get());
    }
  }

  /**
   * The widest adapter here, with nine inputs. Four of them (INetworkUtils, Bus, CrashReporterApi
   * and AudioConnectPolarisEventBuilder) are not contributed by getBindings. IWebinarInfo is its
   * only input from this module that is not cached.
   */
  public static final class ProvideAudioDelegateProvidesAdapter extends ProvidesBinding<IAudioDelegate> implements Provider<IAudioDelegate> {
    private Binding<ISession> session;
    private Binding<IAudioModel> audioModel;
    private Binding<IWebinarInfo> webinarInfo;
    private Binding<INetworkUtils> networkUtils;
    private Binding<Bus> bus;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private Binding<IParticipantModel> participantModel;
    private Binding<CrashReporterApi> crashReporterApi;
    private Binding<AudioConnectPolarisEventBuilder> audioConnectPolarisEventBuilder;
    private final SessionModule module;

    public ProvideAudioDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideAudioDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * The nine requests match the nine fields. Adding a parameter to provideAudioDelegate needs
     * four changes kept in step: a new field, a request here, an entry in getDependencies and an
     * argument in get.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      audioModel = (Binding<IAudioModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAudioModel", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
      networkUtils = (Binding<INetworkUtils>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
      participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", SessionModule.class, getClass().getClassLoader());
      audioConnectPolarisEventBuilder = (Binding<AudioConnectPolarisEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder", SessionModule.class, getClass().getClassLoader());
    }

    /**
     * Listing all nine lets validation report a missing external binding, such as INetworkUtils,
     * when the graph is validated, not when audio is first used.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(audioModel);
      getBindings.add(webinarInfo);
      getBindings.add(networkUtils);
      getBindings.add(bus);
      getBindings.add(sessionEventBuilder);
      getBindings.add(participantModel);
      getBindings.add(crashReporterApi);
      getBindings.add(audioConnectPolarisEventBuilder);
    }

    /**
     * Trace of the first request: ISession and the audio model come from their caches or are
     * created now. webinarInfo runs provideWebinarInfo. The event builder is created or reused.
     * Then provideAudioDelegate runs once, and the graph caches the result.
     */
    @Override public IAudioDelegate get() {
      return module.provideAudioDelegate(session.get(), audioModel.get(), webinarInfo.get(), networkUtils.get(), bus.get(), sessionEventBuilder.get(), participantModel.get(), crashReporterApi.get(), audioConnectPolarisEventBuilder.get());
    }
  }

  /**
   * Keyed and typed by the concrete VideoPushDelegate class. It is a singleton with five inputs,
   * including the uncached IWebinarInfo and the shared event builder.
   */
  public static final class ProvideVideoPushDelegateProvidesAdapter extends ProvidesBinding<VideoPushDelegate> implements Provider<VideoPushDelegate> {
    private Binding<ISession> session;
    private Binding<IVideoPushModel> videoPushModel;
    private Binding<IWebinarInfo> webinarInfo;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private Binding<Bus> bus;
    private final SessionModule module;

    public ProvideVideoPushDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.VideoPushDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideVideoPushDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Uses the same webinar-info key as the session model adapter. Because that binding is not
     * cached, this delegate gets its own provideWebinarInfo result.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      videoPushModel = (Binding<IVideoPushModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IVideoPushModel", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(videoPushModel);
      getBindings.add(webinarInfo);
      getBindings.add(sessionEventBuilder);
      getBindings.add(bus);
    }

    /**
     * Arguments are passed in the order session, videoPushModel, webinarInfo, sessionEventBuilder,
     * bus, which must match provideVideoPushDelegate.
     */
    @Override public VideoPushDelegate get() {
      return module.provideVideoPushDelegate(session.get(), videoPushModel.get(), webinarInfo.get(), sessionEventBuilder.get(), bus.get());
    }
  }

  /**
   * Keyed by the concrete PollDelegate class. It is a singleton built from the session, the poll
   * model, Bus and the event builder.
   */
  public static final class ProvidePollDelegateProvidesAdapter extends ProvidesBinding<PollDelegate> implements Provider<PollDelegate> {
    private Binding<ISession> session;
    private Binding<IPollModel> pollModel;
    private Binding<Bus> bus;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private final SessionModule module;

    public ProvidePollDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.PollDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "providePollDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      pollModel = (Binding<IPollModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IPollModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(pollModel);
      getBindings.add(bus);
      getBindings.add(sessionEventBuilder);
    }

    /**
     * The first call also creates the poll model and the event builder if no earlier consumer has.
     */
    @Override public PollDelegate get() {
      return module.providePollDelegate(session.get(), pollModel.get(), bus.get(), sessionEventBuilder.get());
    }
  }

  /**
   * Keyed by the concrete QAndADelegate class, with three inputs. Unlike PollDelegate it takes no
   * event builder. The Q&A model it receives is the same cached object the event builder reads.
   */
  public static final class ProvideQAndADelegateProvidesAdapter extends ProvidesBinding<QAndADelegate> implements Provider<QAndADelegate> {
    private Binding<ISession> session;
    private Binding<IQAndAModel> qAndAModel;
    private Binding<Bus> bus;
    private final SessionModule module;

    public ProvideQAndADelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.QAndADelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideQAndADelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      qAndAModel = (Binding<IQAndAModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IQAndAModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(qAndAModel);
      getBindings.add(bus);
    }

    /**
     * Passes session, qAndAModel and bus, in that order, to provideQAndADelegate.
     */
    @Override public QAndADelegate get() {
      return module.provideQAndADelegate(session.get(), qAndAModel.get(), bus.get());
    }
  }

  /**
   * A singleton built from the session, the session model, Bus and the crash reporter. Requesting
   * it resolves ISession and IWebinarInfo through the session model adapter as well.
   */
  public static final class ProvideSessionDelegateProvidesAdapter extends ProvidesBinding<ISessionDelegate> implements Provider<ISessionDelegate> {
    private Binding<ISession> session;
    private Binding<ISessionModel> sessionModel;
    private Binding<Bus> bus;
    private Binding<CrashReporterApi> crashReporterApi;
    private final SessionModule module;

    public ProvideSessionDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.ISessionDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideSessionDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      sessionModel = (Binding<ISessionModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.ISessionModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(sessionModel);
      getBindings.add(bus);
      getBindings.add(crashReporterApi);
    }

    /**
     * The session model reaching this method is the cached instance that the participant delegate
     * and notifier also receive.
     */
    @Override public ISessionDelegate get() {
      return module.provideSessionDelegate(session.get(), sessionModel.get(), bus.get(), crashReporterApi.get());
    }
  }

  /**
   * Seven inputs. IWebinarInfo arrives both directly and inside the session model. If the session
   * model is not yet built, building this delegate triggers two separate provideWebinarInfo calls:
   * one for the session model and one for the direct argument.
   */
  public static final class ProvideParticipantDelegateProvidesAdapter extends ProvidesBinding<IParticipantDelegate> implements Provider<IParticipantDelegate> {
    private Binding<ISession> session;
    private Binding<IWebinarInfo> webinarInfo;
    private Binding<IParticipantModel> participantModel;
    private Binding<ISessionModel> sessionModel;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private Binding<Bus> bus;
    private Binding<CrashReporterApi> crashReporterApi;
    private final SessionModule module;

    public ProvideParticipantDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IParticipantDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideParticipantDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Requests both the session model and the webinar info. The linker resolves each key once,
     * even though the session model adapter asks for the webinar info as well.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
      participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionModule.class, getClass().getClassLoader());
      sessionModel = (Binding<ISessionModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.ISessionModel", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(webinarInfo);
      getBindings.add(participantModel);
      getBindings.add(sessionModel);
      getBindings.add(sessionEventBuilder);
      getBindings.add(bus);
      getBindings.add(crashReporterApi);
    }

    /**
     * Seven arguments must line up with provideParticipantDelegate's parameters. The cached ones
     * (session, participant model, session model, event builder) are shared with other delegates.
     */
    @Override public IParticipantDelegate get() {
      return module.provideParticipantDelegate(session.get(), webinarInfo.get(), participantModel.get(), sessionModel.get(), sessionEventBuilder.get(), bus.get(), crashReporterApi.get());
    }
  }

  /**
   * A singleton with five inputs. It shares the hand-raise model with the session notifier, so
   * both act on the same object.
   */
  public static final class ProvideHandRaiseDelegateProvidesAdapter extends ProvidesBinding<IHandRaiseDelegate> implements Provider<IHandRaiseDelegate> {
    private Binding<ISession> session;
    private Binding<IHandRaiseModel> handRaiseModel;
    private Binding<Bus> bus;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private Binding<CrashReporterApi> crashReporterApi;
    private final SessionModule module;

    public ProvideHandRaiseDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IHandRaiseDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideHandRaiseDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      handRaiseModel = (Binding<IHandRaiseModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IHandRaiseModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(handRaiseModel);
      getBindings.add(bus);
      getBindings.add(sessionEventBuilder);
      getBindings.add(crashReporterApi);
    }

    /**
     * The crash reporter and the event builder come from their own bindings; this adapter only
     * passes them through in parameter order.
     */
    @Override public IHandRaiseDelegate get() {
      return module.provideHandRaiseDelegate(session.get(), handRaiseModel.get(), bus.get(), sessionEventBuilder.get(), crashReporterApi.get());
    }
  }

  /**
   * The smallest delegate adapter, needing only the session and the participant model. It requests
   * neither Bus nor the attentiveness model.
   */
  public static final class ProvideAttentivenessDelegateProvidesAdapter extends ProvidesBinding<IAttentivenessDelegate> implements Provider<IAttentivenessDelegate> {
    private Binding<ISession> session;
    private Binding<IParticipantModel> participantModel;
    private final SessionModule module;

    public ProvideAttentivenessDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IAttentivenessDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideAttentivenessDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(participantModel);
    }

    /**
     * Passes session first and participantModel second, matching provideAttentivenessDelegate.
     */
    @Override public IAttentivenessDelegate get() {
      return module.provideAttentivenessDelegate(session.get(), participantModel.get());
    }
  }

  /**
   * A singleton with five inputs, including HandoutsApi. Building it therefore pulls RestAdapter
   * from outside this module through the HandoutsApi adapter.
   */
  public static final class ProvideHandoutsDelegateProvidesAdapter extends ProvidesBinding<IHandoutsDelegate> implements Provider<IHandoutsDelegate> {
    private Binding<ISession> session;
    private Binding<IHandoutsModel> handoutsModel;
    private Binding<Bus> bus;
    private Binding<IWebinarInfo> webinarInfo;
    private Binding<HandoutsApi> handoutsApi;
    private final SessionModule module;

    public ProvideHandoutsDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IHandoutsDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideHandoutsDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      handoutsModel = (Binding<IHandoutsModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IHandoutsModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
      // HandoutsApi is the only dependency in this file that is itself a non-cached binding with
      // an external input.
      handoutsApi = (Binding<HandoutsApi>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.api.HandoutsApi", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(handoutsModel);
      getBindings.add(bus);
      getBindings.add(webinarInfo);
      getBindings.add(handoutsApi);
    }

    /**
     * Because this delegate is cached, its HandoutsApi is fetched once per graph even though that
     * binding itself is not cached.
     */
    @Override public IHandoutsDelegate get() {
      return module.provideHandoutsDelegate(session.get(), handoutsModel.get(), bus.get(), webinarInfo.get(), handoutsApi.get());
    }
  }

  /**
   * A singleton built from the session, the hearts model and Bus. It takes no event builder; the
   * event builder receives the same hearts model separately.
   */
  public static final class ProvideHeartsDelegateProvidesAdapter extends ProvidesBinding<IHeartsDelegate> implements Provider<IHeartsDelegate> {
    private Binding<ISession> session;
    private Binding<IHeartsModel> heartsModel;
    private Binding<Bus> bus;
    private final SessionModule module;

    public ProvideHeartsDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IHeartsDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideHeartsDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      heartsModel = (Binding<IHeartsModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IHeartsModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(heartsModel);
      getBindings.add(bus);
    }

    /**
     * Passes session, heartsModel and bus, in that order, to provideHeartsDelegate.
     */
    @Override public IHeartsDelegate get() {
      return module.provideHeartsDelegate(session.get(), heartsModel.get(), bus.get());
    }
  }

  /**
   * A singleton with four inputs: the session, the uncached webinar info, Bus and the event
   * builder.
   */
  public static final class ProvideShareDelegateProvidesAdapter extends ProvidesBinding<IShareDelegate> implements Provider<IShareDelegate> {
    private Binding<ISession> session;
    private Binding<IWebinarInfo> webinarInfo;
    private Binding<Bus> bus;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private final SessionModule module;

    public ProvideShareDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IShareDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideShareDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(webinarInfo);
      getBindings.add(bus);
      getBindings.add(sessionEventBuilder);
    }

    /**
     * The first call triggers a fresh provideWebinarInfo call, because the webinar info is not
     * cached.
     */
    @Override public IShareDelegate get() {
      return module.provideShareDelegate(session.get(), webinarInfo.get(), bus.get(), sessionEventBuilder.get());
    }
  }

  /**
   * A singleton with seven inputs. It shares the screen-capture and participant models with the
   * session notifier. FeatureUsePolarisEventBuilder is not contributed by getBindings, so it must
   * resolve elsewhere in the graph.
   */
  public static final class ProvideScreenCaptureDelegateProvidesAdapter extends ProvidesBinding<IScreenCaptureDelegate> implements Provider<IScreenCaptureDelegate> {
    private Binding<ISession> session;
    private Binding<IScreenCaptureModel> screenCaptureModel;
    private Binding<Bus> bus;
    private Binding<SessionEventBuilder> sessionEventBuilder;
    private Binding<IParticipantModel> participantModel;
    private Binding<CrashReporterApi> crashReporterApi;
    private Binding<FeatureUsePolarisEventBuilder> featureUsePolarisEventBuilder;
    private final SessionModule module;

    public ProvideScreenCaptureDelegateProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideScreenCaptureDelegate");
      this.module = module;
      setLibrary(true);
    }

    /**
     * FeatureUsePolarisEventBuilder is requested only here, and AudioConnectPolarisEventBuilder
     * only by the audio adapter.
     */
    @Override public void attach(Linker linker) {
      session = (Binding<ISession>) linker.requestBinding("com.pelvaro.commoncomponents.api.ISession", SessionModule.class, getClass().getClassLoader());
      screenCaptureModel = (Binding<IScreenCaptureModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel", SessionModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionModule.class, getClass().getClassLoader());
      sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", SessionModule.class, getClass().getClassLoader());
      participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionModule.class, getClass().getClassLoader());
      crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api.CrashReporterApi", SessionModule.class, getClass().getClassLoader());
      featureUsePolarisEventBuilder = (Binding<FeatureUsePolarisEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(screenCaptureModel);
      getBindings.add(bus);
      getBindings.add(sessionEventBuilder);
      getBindings.add(participantModel);
      getBindings.add(crashReporterApi);
      getBindings.add(featureUsePolarisEventBuilder);
    }

    /**
     * Seven arguments must line up with provideScreenCaptureDelegate's parameters.
     */
    @Override public IScreenCaptureDelegate get() {
      return module.provideScreenCaptureDelegate(session.get(), screenCaptureModel.get(), bus.get(), sessionEventBuilder.get(), participantModel.get(), crashReporterApi.get(), featureUsePolarisEventBuilder.get());
    }
  }

  /**
   * Combines the Context, the webinar info and five models into the session notifier. It is the
   * only adapter here that requests Context.
   */
  public static final class ProvideSessionNotifierProvidesAdapter extends ProvidesBinding<ISessionNotifier> implements Provider<ISessionNotifier> {
    private Binding<Context> context;
    private Binding<IWebinarInfo> webinarInfo;
    private Binding<IHandRaiseModel> handRaiseModel;
    private Binding<IParticipantModel> participantModel;
    private Binding<IScreenCaptureModel> screenCaptureModel;
    private Binding<IAudioModel> audioModel;
    private Binding<ISessionModel> sessionModel;
    private final SessionModule module;

    public ProvideSessionNotifierProvidesAdapter(SessionModule module) {
      // Not a singleton despite its seven inputs. Each request calls provideSessionNotifier again
      // and re-runs the uncached provideContext and provideWebinarInfo, while the five models come
      // from their caches.
      super("com.pelvaro.saas.gototraining.notification.api.ISessionNotifier", false, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideSessionNotifier");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", SessionModule.class, getClass().getClassLoader());
      webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", SessionModule.class, getClass().getClassLoader());
      handRaiseModel = (Binding<IHandRaiseModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IHandRaiseModel", SessionModule.class, getClass().getClassLoader());
      participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionModule.class, getClass().getClassLoader());
      screenCaptureModel = (Binding<IScreenCaptureModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel", SessionModule.class, getClass().getClassLoader());
      audioModel = (Binding<IAudioModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAudioModel", SessionModule.class, getClass().getClassLoader());
      sessionModel = (Binding<ISessionModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.ISessionModel", SessionModule.class, getClass().getClassLoader());
    }

    /**
     * All seven are get-time dependencies. Validation therefore checks the notifier's whole model
     * set even if nothing has asked for a notifier yet.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(webinarInfo);
      getBindings.add(handRaiseModel);
      getBindings.add(participantModel);
      getBindings.add(screenCaptureModel);
      getBindings.add(audioModel);
      getBindings.add(sessionModel);
    }

    /**
     * Example: two injection points asking for the notifier cause two provideSessionNotifier
     * calls. Both results receive the same hand-raise, participant, screen-capture, audio and
     * session model objects.
     */
    @Override public ISessionNotifier get() {
      return module.provideSessionNotifier(context.get(), webinarInfo.get(), handRaiseModel.get(), participantModel.get(), screenCaptureModel.get(), audioModel.get(), sessionModel.get());
    }
  }

  /**
   * A singleton requested by nine delegate adapters: screen viewing, video, audio, video push,
   * poll, participant, hand raise, share and screen capture. It depends on no delegate, so no
   * cycle forms with its consumers.
   */
  public static final class ProvideSessionEventBuilderProvidesAdapter extends ProvidesBinding<SessionEventBuilder> implements Provider<SessionEventBuilder> {
    private Binding<ITelemetry> telemetry;
    private Binding<TelemetrySharedPreferencesManager> telemetrySharedPreferencesManager;
    private Binding<IQAndAModel> qAndAModel;
    private Binding<IHandoutsModel> handoutsModel;
    private Binding<IHeartsModel> heartsModel;
    private Binding<IAttentivenessModel> attentivenessModel;
    private final SessionModule module;

    public ProvideSessionEventBuilderProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideSessionEventBuilder");
      this.module = module;
      setLibrary(true);
    }

    /**
     * ITelemetry and TelemetrySharedPreferencesManager are requested by key from outside this
     * module. The other four keys are models this module provides as singletons.
     */
    @Override public void attach(Linker linker) {
      telemetry = (Binding<ITelemetry>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.ITelemetry", SessionModule.class, getClass().getClassLoader());
      telemetrySharedPreferencesManager = (Binding<TelemetrySharedPreferencesManager>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager", SessionModule.class, getClass().getClassLoader());
      qAndAModel = (Binding<IQAndAModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IQAndAModel", SessionModule.class, getClass().getClassLoader());
      handoutsModel = (Binding<IHandoutsModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IHandoutsModel", SessionModule.class, getClass().getClassLoader());
      heartsModel = (Binding<IHeartsModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IHeartsModel", SessionModule.class, getClass().getClassLoader());
      attentivenessModel = (Binding<IAttentivenessModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAttentivenessModel", SessionModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(telemetry);
      getBindings.add(telemetrySharedPreferencesManager);
      getBindings.add(qAndAModel);
      getBindings.add(handoutsModel);
      getBindings.add(heartsModel);
      getBindings.add(attentivenessModel);
    }

    /**
     * The first delegate that needs the event builder triggers this call. That creates any of the
     * four models not yet built, and later delegates reuse the cached builder.
     */
    @Override public SessionEventBuilder get() {
      return module.provideSessionEventBuilder(telemetry.get(), telemetrySharedPreferencesManager.get(), qAndAModel.get(), handoutsModel.get(), heartsModel.get(), attentivenessModel.get());
    }
  }

  /**
   * Provides the Context with no inputs. It is not a singleton, so each request, such as each
   * notifier build, calls provideContext again.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final SessionModule module;

    public ProvideContextProvidesAdapter(SessionModule module) {
      super("android.content.Context", false, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Whatever provideContext returns is what the notifier receives.
     */
    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * A singleton with no inputs, requested by each of the 15 delegate adapters and by the session
   * model. All of them share one ISession per graph.
   */
  public static final class ProvideSessionProvidesAdapter extends ProvidesBinding<ISession> implements Provider<ISession> {
    private final SessionModule module;

    public ProvideSessionProvidesAdapter(SessionModule module) {
      super("com.pelvaro.commoncomponents.api.ISession", true, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideSession");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Runs once per graph, on the first request, because the true flag above makes the graph cache
     * the result.
     */
    @Override public ISession get() {
      return module.provideSession();
    }
  }

  /**
   * Not a singleton, and no adapter in this file requests it. Each injection of JoinTimeProperties
   * calls provideJoinTimeProperties anew.
   */
  public static final class ProvideJoinTimePropertiesProvidesAdapter extends ProvidesBinding<JoinTimeProperties> implements Provider<JoinTimeProperties> {
    private final SessionModule module;

    public ProvideJoinTimePropertiesProvidesAdapter(SessionModule module) {
      super("com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties", false, "com.pelvaro.saas.gototraining.di.session.SessionModule", "provideJoinTimeProperties");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Takes no inputs, so this adapter has no attach or getDependencies override and links
     * immediately.
     */
    @Override public JoinTimeProperties get() {
      return module.provideJoinTimeProperties();
    }
  }
}
