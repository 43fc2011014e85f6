/*
 * Supplies SessionService instances to Dagger's object graph by filling each of its 27 injected
 * fields from other bindings. A Linker first calls attach, which looks up one binding per field by
 * its fully qualified type name. getDependencies then reports all of them as members-injection
 * dependencies, so the graph can link and check them together. get builds a SessionService with
 * its no-argument constructor and passes it to injectMembers, which copies a value from each
 * binding into the matching field. The binding fields stay null until attach has run, so calling
 * get or injectMembers before attach throws a NullPointerException.
 */
package com.pelvaro.saas.gototraining.service;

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
import com.pelvaro.saas.gototraining.model.api.IAppStateModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IVideoModel;
import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;
import com.pelvaro.saas.gototraining.notification.api.ISessionNotifier;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.LeaveMeetingPolarisEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is responsible for Dependency Injection of the
 * dependencies of SessionService class
 */
public final class SessionService$$InjectAdapter extends Binding<SessionService> implements Provider<SessionService>, MembersInjector<SessionService>

{

    /**
     * Binding for the notifier field, requested under the ISessionNotifier key and copied into
     * SessionService.notifier like the documented fields below.
     */
    private Binding<ISessionNotifier> notifier;
    /**
     * Binding for leaveMeetingPolarisEventBuilder, keyed on the concrete
     * LeaveMeetingPolarisEventBuilder class rather than on an interface.
     */
    private Binding<LeaveMeetingPolarisEventBuilder> leaveMeetingPolarisEventBuilder;

    /**
     * Binding for polarisGlobalEventMeasuresBuilder, keyed on the
     * IPolarisGlobalEventMeasuresBuilder interface from the polaris api package.
     */
    private Binding<IPolarisGlobalEventMeasuresBuilder> polarisGlobalEventMeasuresBuilder;
    /**
     * Binding for sessionModel field of SessionService class
     */
    private Binding<ISessionModel> sessionModel;

    /**
     * Binding for appStateModel field of SessionService class
     */
    private Binding<IAppStateModel> appStateModel;

    /**
     * Binding for sessionDelegate field of SessionService class
     */
    private Binding<ISessionDelegate> sessionDelegate;

    /**
     * Binding for participantModel field of SessionService class
     */
    private Binding<IParticipantModel> participantModel;

    /**
     * Binding for screenViewingDelegate field of SessionService class
     */
    private Binding<IScreenViewingDelegate> screenViewingDelegate;

    /**
     * Binding for audioDelegate field of SessionService class
     */
    private Binding<IAudioDelegate> audioDelegate;

    /**
     * Binding for videoDelegate field of SessionService class
     */
    private Binding<IVideoDelegate> videoDelegate;

    /**
     * Binding for videoModel field of SessionService class
     */
    private Binding<IVideoModel> videoModel;

    /**
     * Binding for videoPushModel field of SessionService class
     */
    private Binding<IVideoPushModel> videoPushModel;

    /**
     * Binding for screenCaptureModel field of SessionService class
     */
    private Binding<IScreenCaptureModel> screenCaptureModel;

    /**
     * Binding for participantDelegate field of SessionService class
     */
    private Binding<IParticipantDelegate> participantDelegate;

    /**
     * Binding for chatDelegate field of SessionService class
     */
    private Binding<IChatDelegate> chatDelegate;

    /**
     * Binding for qAndADelegate field of SessionService class
     */
    private Binding<QAndADelegate> qAndADelegate;

    /**
     * Binding for pollDelegate field of SessionService class
     */
    private Binding<PollDelegate> pollDelegate;

    /**
     * Binding for handRaiseDelegate field of SessionService class
     */
    private Binding<IHandRaiseDelegate> handRaiseDelegate;

    /**
     * Binding for attentivenessDelegate field of SessionService class
     */
    private Binding<IAttentivenessDelegate> attentivenessDelegate;

    /**
     * Binding for handoutsDelegate field of SessionService class
     */
    private Binding<IHandoutsDelegate> handoutsDelegate;

    /**
     * Binding for heartsDelegate field of SessionService class
     */
    private Binding<IHeartsDelegate> heartsDelegate;

    /**
     * Binding for shareDelegate field of SessionService class
     */
    private Binding<IShareDelegate> shareDelegate;

    /**
     * Binding for screenCaptureDelegate field of SessionService class
     */
    private Binding<IScreenCaptureDelegate> screenCaptureDelegate;

    /**
     * Binding for videoPushDelegate field of SessionService class
     */
    private Binding<VideoPushDelegate> videoPushDelegate;

    /**
     * Binding for sessionEventBuilder field of SessionService class
     */
    private Binding<SessionEventBuilder> sessionEventBuilder;

    /**
     * Binding for bus field of SessionService class
     */
    private Binding<Bus> bus;

    /**
     * Binding for crashReporterApi field of SessionService class
     */
    private Binding<CrashReporterApi> crashReporterApi;

    /**
     * sets the provide key and the members key of SessionService, marks the
     * binding as not a singleton and names SessionService as the requiring class.
     */
    public SessionService$$InjectAdapter()
    {
        // The first key is the provide key, a bare class name, and the second is the members key
        // with the "members/" prefix. The false flag means the graph does not treat this binding
        // as a singleton, and get() below constructs a new instance on every call.
        super("com.pelvaro.saas.gototraining.service.SessionService", "members/com.pelvaro.saas.gototraining.service.SessionService", false, SessionService.class);
    }

    /**
     * Requests the bindings for every injected field of SessionService.
     *
     * @param linker the linker that resolves the bindings
     */
    @Override
    public void attach(Linker linker)
    {
        // Each key is the plain fully qualified type name, so it matches provide bindings and not
        // "members/" keys. SessionService.class is passed as the class that requires the binding.
        // The cast is unchecked and holds only because the key names the same type as the field it
        // is stored in.
        sessionModel = (Binding<ISessionModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.ISessionModel", SessionService.class, getClass().getClassLoader());
        appStateModel = (Binding<IAppStateModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAppStateModel", SessionService.class, getClass().getClassLoader());
        sessionDelegate = (Binding<ISessionDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.ISessionDelegate", SessionService.class, getClass().getClassLoader());
        participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", SessionService.class, getClass().getClassLoader());
        screenViewingDelegate = (Binding<IScreenViewingDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IScreenViewingDelegate", SessionService.class, getClass().getClassLoader());
        audioDelegate = (Binding<IAudioDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate", SessionService.class, getClass().getClassLoader());
        videoDelegate = (Binding<IVideoDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate", SessionService.class, getClass().getClassLoader());
        videoModel = (Binding<IVideoModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IVideoModel", SessionService.class, getClass().getClassLoader());
        videoPushModel = (Binding<IVideoPushModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IVideoPushModel", SessionService.class, getClass().getClassLoader());
        screenCaptureModel = (Binding<IScreenCaptureModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IScreenCaptureModel", SessionService.class, getClass().getClassLoader());
        participantDelegate = (Binding<IParticipantDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IParticipantDelegate", SessionService.class, getClass().getClassLoader());
        chatDelegate = (Binding<IChatDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IChatDelegate", SessionService.class, getClass().getClassLoader());
        // Unlike most of its neighbours, this key names the concrete QAndADelegate class and not
        // an api interface. Whatever provides it must therefore be keyed on that class, because a
        // binding for an interface it implements would not match.
        qAndADelegate = (Binding<QAndADelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.QAndADelegate", SessionService.class, getClass().getClassLoader());
        pollDelegate = (Binding<PollDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.PollDelegate", SessionService.class, getClass().getClassLoader());
        handRaiseDelegate = (Binding<IHandRaiseDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IHandRaiseDelegate", SessionService.class, getClass().getClassLoader());
        attentivenessDelegate = (Binding<IAttentivenessDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IAttentivenessDelegate", SessionService.class, getClass().getClassLoader());
        handoutsDelegate = (Binding<IHandoutsDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IHandoutsDelegate", SessionService.class, getClass().getClassLoader());
        heartsDelegate = (Binding<IHeartsDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IHeartsDelegate", SessionService.class, getClass().getClassLoader());
        shareDelegate = (Binding<IShareDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IShareDelegate", SessionService.class, getClass().getClassLoader());
        screenCaptureDelegate = (Binding<IScreenCaptureDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate", SessionService.class, getClass().getClassLoader());
        // This is the third concrete-class key, alongside QAndADelegate and PollDelegate. The
        // other delegate and model keys above name interfaces from the api packages.
        videoPushDelegate = (Binding<VideoPushDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.VideoPushDelegate", SessionService.class, getClass().getClassLoader());
        // The graph must hold a binding under the Otto library's own Bus class name for this
        // lookup to resolve.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SessionService.class, getClass().getClassLoader());
        // The split literal joins into one fully qualified name, the same form as the
        // single-literal keys above. A typo at either side of the join would give a key that no
        // binding matches, and linking would fail.
        notifier = (Binding<ISessionNotifier>) linker.requestBinding("com.pelvaro.saas.gototraining.notification.api" +
                ".ISessionNotifier", SessionService.class,
                getClass().getClassLoader());
        sessionEventBuilder = (Binding<SessionEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry" + ".SessionEventBuilder", SessionService.class,
                getClass().getClassLoader());
        // The pieces concatenate to com.pelvaro.saas.gototraining.crash.api.CrashReporterApi. The
        // whole string is compared as one key, so splitting it has no effect on the lookup.
        crashReporterApi = (Binding<CrashReporterApi>) linker.requestBinding("com.pelvaro.saas.gototraining.crash.api" + "" + ".CrashReporterApi", SessionService.class,
                getClass().getClassLoader());
        // This key names the concrete builder class in the telemetry.polaris package, so its
        // provider must be keyed on that class.
        leaveMeetingPolarisEventBuilder = (Binding<LeaveMeetingPolarisEventBuilder>) linker
                .requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris" + ".LeaveMeetingPolarisEventBuilder", SessionService.class, getClass().getClassLoader());
        // This is the last binding requested. It is keyed on an interface in the polaris api
        // package, and its split literal joins the same way as the keys above.
        polarisGlobalEventMeasuresBuilder = (Binding<IPolarisGlobalEventMeasuresBuilder>) linker
                .requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.api" + "" + ".IPolarisGlobalEventMeasuresBuilder", SessionService.class, getClass().getClassLoader());
    }

    /**
     * Adds every field binding to the members-injection dependencies.
     *
     * @param getBindings           dependencies needed by get(); left empty
     * @param injectMembersBindings dependencies needed by injectMembers()
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every field binding goes only into injectMembersBindings, and getBindings stays empty,
        // because get() needs nothing beyond the no-argument constructor. A binding requested in
        // attach and read in injectMembers must also be added here so the graph links it with the
        // rest.
        injectMembersBindings.add(sessionModel);
        injectMembersBindings.add(appStateModel);
        injectMembersBindings.add(sessionDelegate);
        injectMembersBindings.add(participantModel);
        injectMembersBindings.add(screenViewingDelegate);
        injectMembersBindings.add(audioDelegate);
        injectMembersBindings.add(videoDelegate);
        injectMembersBindings.add(videoModel);
        injectMembersBindings.add(videoPushModel);
        injectMembersBindings.add(screenCaptureModel);
        injectMembersBindings.add(participantDelegate);
        injectMembersBindings.add(chatDelegate);
        injectMembersBindings.add(qAndADelegate);
        injectMembersBindings.add(pollDelegate);
        injectMembersBindings.add(handRaiseDelegate);
        injectMembersBindings.add(attentivenessDelegate);
        injectMembersBindings.add(handoutsDelegate);
        injectMembersBindings.add(heartsDelegate);
        injectMembersBindings.add(shareDelegate);
        injectMembersBindings.add(screenCaptureDelegate);
        injectMembersBindings.add(videoPushDelegate);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(notifier);
        injectMembersBindings.add(sessionEventBuilder);
        injectMembersBindings.add(crashReporterApi);
        injectMembersBindings.add(leaveMeetingPolarisEventBuilder);
        // This is the 27th add, one per binding field. Because the target is a Set, adding the
        // same Binding twice would leave a single entry.
        injectMembersBindings.add(polarisGlobalEventMeasuresBuilder);
    }

    /**
     * @return Instance of SessionService
     */
    @Override
    public SessionService get()
    {
        // A fresh object is built on each call, and injectMembers must run before it is returned,
        // because only injectMembers assigns the 27 injected fields here.
        SessionService result = new SessionService();
        injectMembers(result);
        return result;
    }

    /**
     * @param object the instance of the SessionService class
     */
    @Override
    public void injectMembers(SessionService object)
    {
        // Each assignment writes directly into a SessionService field, so those fields must be
        // visible from this package and cannot be private. The value is whatever that binding's
        // get() yields when this line runs.
        object.sessionModel = sessionModel.get();
        object.appStateModel = appStateModel.get();
        object.sessionDelegate = sessionDelegate.get();
        object.participantModel = participantModel.get();
        object.screenViewingDelegate = screenViewingDelegate.get();
        object.audioDelegate = audioDelegate.get();
        object.videoDelegate = videoDelegate.get();
        object.videoModel = videoModel.get();
        object.videoPushModel = videoPushModel.get();
        object.screenCaptureModel = screenCaptureModel.get();
        object.participantDelegate = participantDelegate.get();
        object.chatDelegate = chatDelegate.get();
        object.qAndADelegate = qAndADelegate.get();
        object.pollDelegate = pollDelegate.get();
        object.handRaiseDelegate = handRaiseDelegate.get();
        object.attentivenessDelegate = attentivenessDelegate.get();
        object.handoutsDelegate = handoutsDelegate.get();
        object.heartsDelegate = heartsDelegate.get();
        object.shareDelegate = shareDelegate.get();
        object.screenCaptureDelegate = screenCaptureDelegate.get();
        object.videoPushDelegate = videoPushDelegate.get();
        // The bus through polarisGlobalEventMeasuresBuilder fields follow the same pattern. If
        // attach has not run, the first null binding throws a NullPointerException, and the fields
        // assigned before it remain set on the object.
        object.bus = bus.get();
        object.notifier = notifier.get();
        object.sessionEventBuilder = sessionEventBuilder.get();
        object.crashReporterApi = crashReporterApi.get();
        object.leaveMeetingPolarisEventBuilder = leaveMeetingPolarisEventBuilder.get();
        // This is the last of the 27 assignments. A new injected field in SessionService needs a
        // binding field, a request in attach, an entry in getDependencies and an assignment here,
        // or it stays null after injection.
        object.polarisGlobalEventMeasuresBuilder = polarisGlobalEventMeasuresBuilder.get();
    }
}
