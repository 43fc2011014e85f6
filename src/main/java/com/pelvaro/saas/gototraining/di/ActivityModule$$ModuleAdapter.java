/*
 * Connects the two provider methods of ActivityModule to Dagger's binding graph so the activity
 * Context and the title controller can be injected by string key. getBindings receives one module
 * instance and contributes one ProvidesBinding per provider method, and each binding's get()
 * simply calls back into that module. The INJECTS keys carry a "members/" prefix for each activity
 * class named in the module's injects list, so those activities can receive field injection from
 * this graph.
 */
package com.pelvaro.saas.gototraining.di;

import android.content.Context;

import com.pelvaro.saas.gototraining.ui.util.ActivityTitleController;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
	private static final String[] INJECTS = { "members/com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivity", "members/com.pelvaro.saas.gototraining.ui.activity.UrlLaunchActivity", "members/com.pelvaro.saas.gototraining.ui.activity.HallwayActivity", "members/com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivity", "members/com.pelvaro.saas.gototraining.ui.activity.WebinarStaffActivity", "members/com.pelvaro.saas.gototraining.ui.activity.AddStaffActivity", "members/com.pelvaro.saas.gototraining.ui.activity.WebinarTitleActivity", "members/com.pelvaro.saas.gototraining.ui.activity.WebinarDescriptionActivity", "members/com.pelvaro.saas.gototraining.ui.activity.WebinarLocaleActivity", "members/com.pelvaro.saas.gototraining.ui.activity.ScheduleWebinarActivity", "members/com.pelvaro.saas.gototraining.ui.activity.ScheduleEditMultipleWebinarActivity", };
	private static final Class<?>[] STATIC_INJECTIONS = {  };
	private static final Class<?>[] INCLUDES = {  };

	public ActivityModule$$ModuleAdapter() {
		// The flags passed here match the annotation: overrides false, complete false and library
		// true, so validation tolerates bindings that come from AppModule and bindings nobody
		// uses.
		super(ActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
	}

	@Override public void getBindings(BindingsGroup map, ActivityModule module) {
		// The key strings must match the ones built at injection sites exactly, qualifier prefix
		// included, or lookup for an @ForActivity Context will fail.
		map.contributeProvidesBinding("@com.pelvaro.saas.gototraining.di.annotation.ForActivity()/android.content.Context", new ProvideActivityContextProvidesAdapter(module));
		map.contributeProvidesBinding("com.pelvaro.saas.gototraining.ui.util.ActivityTitleController", new ProvideTitleControllerProvidesAdapter(module));
	}

	/**
	 * A {@link ProvidesBinding} which implements dependency injection for constructing
	 * instances of the provides methods from a module.
	 */
	public static final class ProvideTitleControllerProvidesAdapter extends ProvidesBinding<ActivityTitleController> implements Provider<ActivityTitleController> {
		private final ActivityModule module;

		public ProvideTitleControllerProvidesAdapter(ActivityModule module) {
			// The true argument marks the binding as singleton, and the module class and method
			// names appear in error messages about this binding.
			super("com.pelvaro.saas.gototraining.ui.util.ActivityTitleController", true, "com.pelvaro.saas.gototraining.di.ActivityModule", "provideTitleController");
			this.module = module;
			// Marking the binding as library keeps graph validation from reporting it when no
			// injection site uses it.
			setLibrary(true);
		}

		@Override public ActivityTitleController get() {
			// A new controller is built on each call here; reuse of one instance relies on the
			// singleton flag passed to super.
			return module.provideTitleController();
		}
	}

	/**
	 * A {@link ProvidesBinding} which implements dependency injection for constructing
	 * instances of the provides methods from a module.
	 */
	public static final class ProvideActivityContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
		private final ActivityModule module;

		public ProvideActivityContextProvidesAdapter(ActivityModule module) {
			super("@com.pelvaro.saas.gototraining.di.annotation.ForActivity()/android.content.Context", true, "com.pelvaro.saas.gototraining.di.ActivityModule", "provideActivityContext");
			this.module = module;
			setLibrary(true);
		}

		@Override public Context get() {
			return module.provideActivityContext();
		}
	}
}
