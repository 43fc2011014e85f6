/*
 * Supplies Dagger 1 with a WaitingRoomFragment binding that both creates instances and fills their
 * injected fields. The linker calls attach first, which looks up bindings for the three service
 * fields and for the members of BaseSessionFeatureFragment. getDependencies then reports all four
 * as members-injection dependencies. After linking, get builds a fragment with the no-argument
 * constructor, and injectMembers sets the three fields before handing the object to the superclass
 * binding. The fields stay null until attach has run, so get and injectMembers depend on that
 * order.
 */
package com.pelvaro.saas.gototraining.ui.fragment;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * GENERATED. IoC library binding. DO NOT modify or add this file into SCC
 */
public final class WaitingRoomFragment$$InjectAdapter extends Binding<WaitingRoomFragment>
		implements
			Provider<WaitingRoomFragment>,
			MembersInjector<WaitingRoomFragment> {
	private Binding<IWebinarInfo> webinarInfo;
	private Binding<ISessionModel> sessionModel;
	private Binding<IAuthController> authController;
	/**
	 * Keyed with the "members/" prefix, so it injects the fields declared by
	 * BaseSessionFeatureFragment rather than providing a new instance.
	 */
	private Binding<BaseSessionFeatureFragment> supertype;

	public WaitingRoomFragment$$InjectAdapter() {
		super("com.pelvaro.saas.gototraining.ui.fragment.WaitingRoomFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.WaitingRoomFragment", false, WaitingRoomFragment.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		webinarInfo = (Binding<IWebinarInfo>)linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", WaitingRoomFragment.class, getClass().getClassLoader());
		sessionModel = (Binding<ISessionModel>)linker.requestBinding("com.pelvaro.saas.gototraining.model.api.ISessionModel", WaitingRoomFragment.class, getClass().getClassLoader());
		authController = (Binding<IAuthController>)linker.requestBinding("com.pelvaro.saas.gototraining.controller.api.IAuthController", WaitingRoomFragment.class, getClass().getClassLoader());
		supertype = (Binding<BaseSessionFeatureFragment>)linker.requestBinding("members/com.pelvaro.saas.gototraining.ui.fragment.BaseSessionFeatureFragment", WaitingRoomFragment.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(webinarInfo);
		injectMembersBindings.add(sessionModel);
		injectMembersBindings.add(authController);
		injectMembersBindings.add(supertype);
	}

	@Override
	public WaitingRoomFragment get() {
		WaitingRoomFragment result = new WaitingRoomFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(WaitingRoomFragment object) {
		object.webinarInfo = webinarInfo.get();
		object.sessionModel = sessionModel.get();
		object.authController = authController.get();
		// Runs after this class's own fields are set, so the superclass binding fills the fields
		// that BaseSessionFeatureFragment declares on the same object.
		supertype.injectMembers(object);
	}

}
