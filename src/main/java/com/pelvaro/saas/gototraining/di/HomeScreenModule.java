/*
 * Provides the home screen's registration URL format, webinar service URL and controller for
 * injection into HomeScreenActivity. The format comes from a string resource and the service URL
 * from the Environment preference, and the controller is built from these two qualified strings.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.HomeScreenController;
import com.pelvaro.saas.gototraining.controller.api.IHomeScreenController;
import com.pelvaro.saas.gototraining.pref.StringPreference;
import com.pelvaro.saas.gototraining.di.annotation.Environment;
import com.pelvaro.saas.gototraining.di.annotation.RegistrationUrlFormat;
import com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl;
import com.pelvaro.saas.gototraining.environment.WebinarBrokerEnvironments;
import com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity;

import dagger.Provides;

/**
 * Setting complete = false lets Context and the Environment StringPreference be supplied by other
 * modules.
 */
@dagger.Module(
        injects = {
                HomeScreenActivity.class
        },
        complete = false
)
public class HomeScreenModule {

    @Provides
    @RegistrationUrlFormat
    public String provideRegistrationUrlFormat(final Context context) {
        return context.getString(R.string.registration_url_format);
    }

    @Provides
    @WebinarServiceUrl
    public String provideWebinarServiceUrl(final @Environment StringPreference endpoint) {
        // The stored environment value is passed to WebinarBrokerEnvironments.from, and its result
        // is the string bound under WebinarServiceUrl.
        return WebinarBrokerEnvironments.from(endpoint.get());
    }

    @Provides
    public IHomeScreenController provideHomeScreenController(final @RegistrationUrlFormat String registrationUrlFormat, final @WebinarServiceUrl String trainingServiceUrl) {
        return new HomeScreenController(registrationUrlFormat, trainingServiceUrl);
    }
}
