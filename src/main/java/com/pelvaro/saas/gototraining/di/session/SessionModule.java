/*
 * Dagger module that wires up the objects used during one training session. The constructor stores
 * four values supplied by the caller: the session binder, the session, the webinar details and the
 * join-time telemetry properties. The module exposes these as bindings, builds one model per
 * feature and builds feature delegates that combine the session, their model, the shared event bus
 * and telemetry builders. Because the models and delegates are graph singletons, a delegate that
 * updates a model and a fragment or notifier that reads it hold the same instance. Bindings such
 * as Bus, RestAdapter and CrashReporterApi are not created here, so complete = false lets other
 * modules in the graph supply them.
 */
package com.pelvaro.saas.gototraining.di.session;

import android.content.Context;

import com.pelvaro.commoncomponents.api.ISession;
import com.pelvaro.saas.gototraining.crash.api.CrashReporterApi;
import com.pelvaro.saas.gototraining.delegate.AttentivenessDelegate;
import com.pelvaro.saas.gototraining.delegate.AudioDelegate;
import com.pelvaro.saas.gototraining.delegate.ChatDelegate;
import com.pelvaro.saas.gototraining.delegate.HandRaiseDelegate;
import com.pelvaro.saas.gototraining.delegate.HandoutsDelegate;
import com.pelvaro.saas.gototraining.delegate.HeartsDelegate;
import com.pelvaro.saas.gototraining.delegate.ParticipantDelegate;
import com.pelvaro.saas.gototraining.delegate.PollDelegate;
import com.pelvaro.saas.gototraining.delegate.QAndADelegate;
import com.pelvaro.saas.gototraining.delegate.ScreenCaptureDelegate;
import com.pelvaro.saas.gototraining.delegate.ScreenViewingDelegate;
import com.pelvaro.saas.gototraining.delegate.SessionDelegate;
import com.pelvaro.saas.gototraining.delegate.ShareDelegate;
import com.pelvaro.saas.gototraining.delegate.VideoDelegate;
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
import com.pelvaro.saas.gototraining.model.AttentivenessModel;
import com.pelvaro.saas.gototraining.model.AudioModel;
import com.pelvaro.saas.gototraining.model.ChatModel;
import com.pelvaro.saas.gototraining.model.HandRaiseModel;
import com.pelvaro.saas.gototraining.model.HandoutsModel;
import com.pelvaro.saas.gototraining.model.HeartsModel;
import com.pelvaro.saas.gototraining.model.ParticipantModel;
import com.pelvaro.saas.gototraining.model.PollModel;
import com.pelvaro.saas.gototraining.model.QAndAModel;
import com.pelvaro.saas.gototraining.model.ScreenCaptureModel;
import com.pelvaro.saas.gototraining.model.ScreenViewingModel;
import com.pelvaro.saas.gototraining.model.SessionModel;
import com.pelvaro.saas.gototraining.model.VideoModel;
import com.pelvaro.saas.gototraining.model.VideoPushModel;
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
import com.pelvaro.saas.gototraining.notification.SessionNotifier;
import com.pelvaro.saas.gototraining.notification.api.ISessionNotifier;
import com.pelvaro.saas.gototraining.service.SessionService;
import com.pelvaro.saas.gototraining.service.api.ISessionBinder;
import com.pelvaro.saas.gototraining.telemetry.ITelemetry;
import com.pelvaro.saas.gototraining.telemetry.JoinTimeProperties;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.TelemetrySharedPreferencesManager;
import com.pelvaro.saas.gototraining.telemetry.polaris.AudioConnectPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;
import com.pelvaro.saas.gototraining.ui.activity.ScreenCapturePermissionActivity;
import com.pelvaro.saas.gototraining.ui.activity.SessionActivity;
import com.pelvaro.saas.gototraining.ui.activity.ShareWebinarSetupActivity;
import com.pelvaro.saas.gototraining.ui.fragment.AudioFragment;
import com.pelvaro.saas.gototraining.ui.fragment.HandoutsFragment;
import com.pelvaro.saas.gototraining.ui.fragment.PollFragment;
import com.pelvaro.saas.gototraining.ui.fragment.QAndAFragment;
import com.pelvaro.saas.gototraining.ui.fragment.ScreenCaptureFragment;
import com.pelvaro.saas.gototraining.ui.fragment.ScreenViewingFragment;
import com.pelvaro.saas.gototraining.ui.fragment.VideoPushFragment;
import com.pelvaro.saas.gototraining.ui.fragment.WaitingRoomFragment;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.PhoneNumbersDialogFragment;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RestAdapter;

/**
 * Dependency injection module to provide access to session objects.
 */
@dagger.Module(
        includes = {
                PolarisSessionEventsModule.class
        },
        injects = {
                SessionService.class,
                SessionActivity.class,
                WaitingRoomFragment.class,
                PollFragment.class,
                QAndAFragment.class,
                ScreenViewingFragment.class,
                AudioFragment.class,
                PollFragment.class,
                PhoneNumbersDialogFragment.class,
                PhoneNumbersDialogFragment.class,
                HandoutsFragment.class,
                ScreenCaptureFragment.class,
                ScreenCapturePermissionActivity.class,
                ShareWebinarSetupActivity.class,
                VideoPushFragment.class
        },
        complete = false,
        library = true
)
public class SessionModule {

    // Binder handed in by the caller; it is exposed as a binding itself and is also the source of
    // the Context binding below.
    private final ISessionBinder sessionService;
    // Session passed in from outside; besides being exposed by its provider, the event-builder
    // provider reads the participant id straight from this field rather than from an injected
    // argument.
    private final ISession session;
    // Webinar details supplied by the caller; several delegate providers pull single values out of
    // it (audio type, video push player URL, participant name and email) at the moment each
    // delegate is built.
    private final IWebinarInfo webinarInfo;
    // Join-time telemetry values kept only so they can be handed out as a binding; no provider in
    // this module consumes them itself.
    private final JoinTimeProperties joinTimeProperties;

    /**
     * Creates the dependency injection module with access to session objects.
     *
     * @param service the service that exposes the session objects
     */
    public SessionModule(ISessionBinder service, ISession session, IWebinarInfo webinarInfo, JoinTimeProperties joinTimeProperties) {
        // Arguments are stored as given with no checks, so a null only surfaces when a provider
        // returns it or dereferences it, for example webinarInfo.getAudioInfo() when the audio
        // delegate is first built.
        this.sessionService = service;
        this.session = session;
        this.webinarInfo = webinarInfo;
        this.joinTimeProperties = joinTimeProperties;
    }

    // Not scoped, so every injection calls getContext() on the binder again rather than reusing a
    // cached result.
    @Provides
    Context provideContext() {
        return sessionService.getContext();
    }

    @Provides
    ISessionBinder provideSessionService() {
        return sessionService;
    }

    // The method always returns the constructor's session, so the @Singleton scope yields the same
    // object an unscoped binding would.
    @Provides
    @Singleton
    ISession provideSession() {
        return session;
    }

    // Unscoped, but it still returns the one stored instance, so every consumer shares the same
    // webinar info.
    @Provides
    IWebinarInfo provideWebinarInfo() {
        return webinarInfo;
    }

    @Provides
    JoinTimeProperties provideJoinTimeProperties() {
        return joinTimeProperties;
    }

    // The injected ISession and IWebinarInfo resolve through the providers above to the two
    // constructor values, so the session model wraps exactly the objects the module was created
    // with.
    @Provides
    @Singleton
    ISessionModel provideSessionModel(ISession session, IWebinarInfo webinarInfo) {
        return new SessionModel(session, webinarInfo);
    }

    // Each model provider from here down is @Singleton, so a model is created once per object
    // graph; this sharing is what lets delegates, fragments and the notifier observe the same
    // feature state.
    @Provides
    @Singleton
    IChatModel provideChatModel() {
        return new ChatModel();
    }

    // The most widely shared model: the chat, audio, participant, attentiveness and screen-capture
    // delegates and the session notifier all receive this one instance.
    @Provides
    @Singleton
    IParticipantModel provideParticipantModel() {
        return new ParticipantModel();
    }

    @Provides
    @Singleton
    IPollModel providePollModel() {
        return new PollModel();
    }

    @Provides
    @Singleton
    IQAndAModel provideQAndAModel() {
        return new QAndAModel();
    }

    @Provides
    @Singleton
    IHandoutsModel provideHandoutsModel() {
        return new HandoutsModel();
    }

    @Provides
    @Singleton
    IHeartsModel provideHeartsModel() {
        return new HeartsModel();
    }

    @Provides
    @Singleton
    IHandRaiseModel provideHandRaiseModel() {
        return new HandRaiseModel();
    }

    @Provides
    @Singleton
    IVideoModel provideVideoModel() {
        return new VideoModel();
    }

    @Provides
    @Singleton
    IScreenViewingModel provideScreenViewingModel() {
        return new ScreenViewingModel();
    }

    @Provides
    @Singleton
    IScreenCaptureModel provideScreenCaptureModel() {
        return new ScreenCaptureModel();
    }

    @Provides
    @Singleton
    IAudioModel provideAudioModel() {
        return new AudioModel();
    }

    @Provides
    @Singleton
    IAttentivenessModel provideAttentivenessModel() {
        return new AttentivenessModel();
    }

    @Provides
    @Singleton
    IVideoPushModel provideVideoPushModel() {
        return new VideoPushModel();
    }

    // Not scoped, so each request builds a fresh HandoutsApi proxy through RestAdapter.create; the
    // RestAdapter is not provided in this module and has to come from elsewhere in the graph.
    @Provides
    public HandoutsApi privateHandoutsApi(RestAdapter restAdapter) {
        return restAdapter.create(HandoutsApi.class);
    }

    // All delegate providers below are @Singleton and receive the session together with their
    // feature's singleton model, and most also receive the shared Otto Bus, so exactly one
    // delegate per feature exists in a graph.
    @Provides
    @Singleton
    public IScreenViewingDelegate provideScreenViewingDelegate(ISession session, IScreenViewingModel screenViewingModel,
                                                               Bus bus, SessionEventBuilder sessionEventBuilder) {
        return new ScreenViewingDelegate(session, screenViewingModel, bus, sessionEventBuilder);
    }

    // Besides its own chat model, the chat delegate also gets the shared participant model.
    @Provides @Singleton
    public IChatDelegate provideChatDelegate(ISession session, IChatModel chatModel,
                                             IParticipantModel participantModel, Bus bus) {
        return new ChatDelegate(session, chatModel, participantModel, bus);
    }

    @Provides @Singleton
    public IVideoDelegate provideVideoDelegate(ISession session, Bus bus,
                                               IVideoModel videoModel, SessionEventBuilder sessionEventBuilder,
                                               CrashReporterApi crashReporterApi) {
        return new VideoDelegate(session, bus, videoModel, sessionEventBuilder, crashReporterApi);
    }

    // The audio type is read from webinarInfo.getAudioInfo() once, when this singleton is first
    // built, and passed as a plain value; the delegate is not given the webinar info itself, and a
    // null audio info fails here on first request.
    @Provides @Singleton
    public IAudioDelegate provideAudioDelegate(ISession session, IAudioModel audioModel, IWebinarInfo webinarInfo,
                                               INetworkUtils networkUtils, Bus bus, SessionEventBuilder sessionEventBuilder,
                                               IParticipantModel participantModel, CrashReporterApi crashReporterApi,
                                               AudioConnectPolarisEventBuilder audioConnectPolarisEventBuilder) {
        return new AudioDelegate(session, audioModel, webinarInfo.getAudioInfo()
                .getAudioType(), networkUtils, bus, sessionEventBuilder, participantModel, crashReporterApi,
                audioConnectPolarisEventBuilder);
    }

    // Bound as the concrete VideoPushDelegate class, so injection points must ask for that class
    // rather than an interface; the player URL is read from the webinar info when the delegate is
    // built.
    @Provides @Singleton
    public VideoPushDelegate provideVideoPushDelegate(ISession session, IVideoPushModel videoPushModel, IWebinarInfo webinarInfo,
                                                      SessionEventBuilder sessionEventBuilder, Bus bus) {
        return new VideoPushDelegate(session, videoPushModel, webinarInfo.getVideoPushPlayerUrl(),
                sessionEventBuilder, bus);
    }

    // PollDelegate is also bound as its concrete class, as is QAndADelegate below, so consumers
    // request these types directly.
    @Provides @Singleton
    public PollDelegate providePollDelegate(ISession session, IPollModel pollModel,
                                                         Bus bus, SessionEventBuilder sessionEventBuilder) {
        return new PollDelegate(session, pollModel, bus, sessionEventBuilder);
    }

    @Provides @Singleton
    public QAndADelegate provideQAndADelegate(ISession session, IQAndAModel qAndAModel,
                                              Bus bus) {
        return new QAndADelegate(session, qAndAModel, bus);
    }

    // The session delegate receives the same singleton ISessionModel that the participant delegate
    // and the session notifier are given.
    @Provides
    @Singleton
    public ISessionDelegate provideSessionDelegate(ISession session, ISessionModel sessionModel,
                                                   Bus bus, CrashReporterApi crashReporterApi) {
        return new SessionDelegate(session, sessionModel, bus, crashReporterApi);
    }

    // Only the participant's full name and email are taken from the webinar info, read once at
    // construction and passed as values next to the shared participant and session models.
    @Provides
    @Singleton
    public IParticipantDelegate provideParticipantDelegate(ISession session, IWebinarInfo webinarInfo,
                                                           IParticipantModel participantModel, ISessionModel sessionModel,
                                                           SessionEventBuilder sessionEventBuilder, Bus bus,
                                                           CrashReporterApi crashReporterApi) {
        return new ParticipantDelegate(session, webinarInfo.getParticipantFullName(), webinarInfo.getParticipantEmail(),
                participantModel, sessionModel, sessionEventBuilder, bus, crashReporterApi);
    }

    @Provides
    @Singleton
    public IHandRaiseDelegate provideHandRaiseDelegate(ISession session, IHandRaiseModel handRaiseModel,
            Bus bus, SessionEventBuilder sessionEventBuilder, CrashReporterApi crashReporterApi) {
        return new HandRaiseDelegate(session, handRaiseModel, bus, sessionEventBuilder, crashReporterApi);
    }

    // The attentiveness delegate receives no bus or telemetry, only the session and the shared
    // participant model.
    @Provides
    @Singleton
    public IAttentivenessDelegate provideAttentivenessDelegate(
            ISession session, IParticipantModel participantModel) {
        return new AttentivenessDelegate(session, participantModel);
    }

    // The handouts delegate gets the whole webinar info plus a HandoutsApi produced by
    // privateHandoutsApi above.
    @Provides
    @Singleton
    public IHandoutsDelegate provideHandoutsDelegate(
            ISession session, IHandoutsModel handoutsModel, Bus bus, IWebinarInfo webinarInfo, HandoutsApi handoutsApi) {
        return new HandoutsDelegate(session, handoutsModel, bus, webinarInfo, handoutsApi);
    }

    @Provides
    @Singleton
    public IHeartsDelegate provideHeartsDelegate(ISession session, IHeartsModel heartsModel, Bus bus) {
        return new HeartsDelegate(session, heartsModel, bus);
    }

    @Provides
    @Singleton
    public IShareDelegate provideShareDelegate(ISession session, IWebinarInfo webinarInfo, Bus bus,
                                               SessionEventBuilder sessionEventBuilder) {
        return new ShareDelegate(session, webinarInfo, bus, sessionEventBuilder);
    }

    // The screen-capture delegate is the only one here that takes the feature-use Polaris event
    // builder; that builder is not created in this module and is expected from the included
    // Polaris module or another module in the graph.
    @Provides
    @Singleton
    public IScreenCaptureDelegate provideScreenCaptureDelegate(ISession session, IScreenCaptureModel screenCaptureModel,
                                                               Bus bus, SessionEventBuilder sessionEventBuilder,
                                                               IParticipantModel participantModel, CrashReporterApi crashReporterApi,
                                                               FeatureUsePolarisEventBuilder featureUsePolarisEventBuilder) {
        return new ScreenCaptureDelegate(session, screenCaptureModel, bus, sessionEventBuilder, participantModel,
                crashReporterApi, featureUsePolarisEventBuilder);
    }

    // Not @Singleton: each injection creates a new SessionNotifier, but every one of them reads
    // the same singleton models and the binder's Context.
    @Provides
    public ISessionNotifier provideSessionNotifier(Context context, IWebinarInfo webinarInfo, IHandRaiseModel handRaiseModel,
                                                   IParticipantModel participantModel,
                                                   IScreenCaptureModel screenCaptureModel,
                                                   IAudioModel audioModel,
                                                   ISessionModel sessionModel) {
        return new SessionNotifier(context, webinarInfo, handRaiseModel, participantModel, screenCaptureModel, audioModel, sessionModel);
    }

    // Created once per graph on first request; the participant id is read from the stored session
    // at that moment, so the session must already have a participant when the first delegate or
    // fragment needs this builder.
    @Provides @Singleton
    public SessionEventBuilder provideSessionEventBuilder(ITelemetry telemetry, TelemetrySharedPreferencesManager telemetrySharedPreferencesManager,
                                                          IQAndAModel qAndAModel, IHandoutsModel handoutsModel, IHeartsModel heartsModel,
                                                          IAttentivenessModel attentivenessModel) {
        // The telemetry service and preferences manager come from outside this module, while the
        // four models passed here are the same singletons used by the Q&A, handouts, hearts and
        // attentiveness features; none of those models needs this builder, so building it creates
        // no dependency cycle.
        return new SessionEventBuilder(telemetry, telemetrySharedPreferencesManager,
                session.getParticipant().getMyParticipantId(),
                qAndAModel, handoutsModel, heartsModel, attentivenessModel);
    }

}
