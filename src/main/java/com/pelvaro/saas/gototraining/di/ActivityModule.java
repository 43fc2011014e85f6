/*
 * Supplies per-activity objects to Dagger: a Context qualified with @ForActivity and an
 * ActivityTitleController, both built around the activity given to the constructor. addsTo
 * AppModule places it on top of the application graph, and complete = false lets its targets
 * depend on bindings from there.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.di.annotation.ForActivity;
import com.pelvaro.saas.gototraining.ui.activity.AddStaffActivity;
import com.pelvaro.saas.gototraining.ui.activity.BaseActivity;
import com.pelvaro.saas.gototraining.ui.activity.HallwayActivity;
import com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity;
import com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivity;
import com.pelvaro.saas.gototraining.ui.activity.ScheduleEditMultipleWebinarActivity;
import com.pelvaro.saas.gototraining.ui.activity.ScheduleWebinarActivity;
import com.pelvaro.saas.gototraining.ui.activity.UrlLaunchActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarDescriptionActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarLocaleActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarStaffActivity;
import com.pelvaro.saas.gototraining.ui.activity.WebinarTitleActivity;
import com.pelvaro.saas.gototraining.ui.util.ActivityTitleController;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
		complete = false,
		library = true,
		injects =
				{
						HomeScreenActivity.class,
						UrlLaunchActivity.class,
						HallwayActivity.class,
						OrganizerHomeScreenActivity.class,
						WebinarStaffActivity.class,
						AddStaffActivity.class,
						WebinarTitleActivity.class,
						WebinarDescriptionActivity.class,
						WebinarLocaleActivity.class,
						ScheduleWebinarActivity.class,
						ScheduleEditMultipleWebinarActivity.class
				},
		addsTo = AppModule.class
)
public class ActivityModule {
	// Both providers use this one activity, so each module instance ties the graph to one
	// activity.
	private final BaseActivity activity;

	public ActivityModule(BaseActivity activity) {
		this.activity = activity;
	}

	@Provides
	@Singleton
	@ForActivity
	Context provideActivityContext() {
		// The activity itself is handed out rather than an application context, so anything
		// injected with it lives only as long as the activity.
		return activity;
	}

	@Provides
	@Singleton
	ActivityTitleController provideTitleController() {
		// @Singleton means one controller for each graph built from this module, shared by all its
		// injection sites.
		return new ActivityTitleController(activity);
	}
}
