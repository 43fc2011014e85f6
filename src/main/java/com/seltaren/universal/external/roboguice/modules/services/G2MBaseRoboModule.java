/*
 * Guice module that maps service interfaces to implementation classes for a RoboGuice injector,
 * and asks that injector to fill static injected members in a list of classes. Three types are
 * built by provider classes rather than by a constructor that Guice calls. The rest are linked
 * bindings to concrete classes.
 */
package com.seltaren.universal.external.roboguice.modules.services;

import com.seltaren.universal.miscellaneous.IG2MController;
import com.seltaren.universal.models.VideoSessionModel;
import com.seltaren.universal.ui.fragments.HallwayFragment;
import com.seltaren.universal.ui.receivers.CalendarEventReceiver;
import com.google.inject.AbstractModule;

import unnamed.AudioRouter;
import unnamed.AudioRouterApi;
import unnamed.ConfigHolder;
import unnamed.ConfigProvider;
import unnamed.ControllerProvider;
import unnamed.ControllerService;
import unnamed.DeviceUtils;
import unnamed.EventDispatcher;
import unnamed.HallwayApi;
import unnamed.HallwayBinder;
import unnamed.HallwayBinderImpl;
import unnamed.HallwayController;
import unnamed.NetworkApi;
import unnamed.NetworkClient;
import unnamed.OrganizerModel;
import unnamed.PermissionHelper;
import unnamed.SessionManager;
import unnamed.SessionProvider;
import unnamed.SurveyPages;
import unnamed.StorageHolder;
import unnamed.StorageProvider;
import unnamed.VideoRenderer;
import unnamed.VideoRendererApi;
import unnamed.VideoStatus;

public class G2MBaseRoboModule extends AbstractModule {

    /**
     * Configures a {@link com.google.inject.Injector} to bind all registered services
     */

    @Override
    protected void configure() {
        // SessionManager is both produced by a provider here and listed for static injection
        // below, so its static members are filled separately from the instances the provider
        // returns.
        bind(SessionManager.class).toProvider(SessionProvider.class);
        bind(ConfigHolder.class).toProvider(ConfigProvider.class);
        bind(StorageHolder.class).toProvider(StorageProvider.class);
        //services bindings
        bind(HallwayApi.class).to(HallwayController.class);
        bind(NetworkApi.class).to(VideoRendererApi.class);
        bind(NetworkClient.class).to(VideoRenderer.class);
        bind(AudioRouterApi.class).to(AudioRouter.class);
        bind(HallwayBinder.class).to(HallwayBinderImpl.class);
        // G2MService casts this controller to IBinder in onBind, so whatever IG2MController
        // resolves to must also implement IBinder.
        bind(IG2MController.class).to(ControllerService.class);
        // How OrganizerModel is constructed lives in ControllerProvider, not in a constructor
        // Guice calls.
        bind(OrganizerModel.class).toProvider(ControllerProvider.class);

        //request static injections
        requestStaticInjection(SessionManager.class);
        // Static injection happens when the injector is created, so the static injected members of
        // these classes stay unset until this module is installed in an injector.
        requestStaticInjection(DeviceUtils.class);
        requestStaticInjection(HallwayFragment.class);
        requestStaticInjection(VideoStatus.class);
        requestStaticInjection(PermissionHelper.class);
        requestStaticInjection(HallwayController.class);
        requestStaticInjection(VideoSessionModel.class);
        requestStaticInjection(EventDispatcher.class);
        requestStaticInjection(SurveyPages.class);
        requestStaticInjection(CalendarEventReceiver.class);
    }
}
