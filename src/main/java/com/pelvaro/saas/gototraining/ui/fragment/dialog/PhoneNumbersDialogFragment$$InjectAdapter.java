/*
 * Supplies Dagger 1 with a PhoneNumbersDialogFragment binding that can create instances and set
 * their five injected fields. attach must run first. It looks up the bindings for the audio
 * delegate, audio model, webinar info, network utilities and participant model, and
 * getDependencies then lists all five as members-injection dependencies. get builds a fragment
 * with the no-argument constructor and injects it, while injectMembers also serves an instance
 * that already exists. No superclass binding is requested, so only fields declared on
 * PhoneNumbersDialogFragment are filled.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * GENERATED. IoC library binding. DO NOT modify or add this file into SCC
 */
public final class PhoneNumbersDialogFragment$$InjectAdapter extends Binding<PhoneNumbersDialogFragment>
		implements
			Provider<PhoneNumbersDialogFragment>,
			MembersInjector<PhoneNumbersDialogFragment> {
	private Binding<IAudioDelegate> audioDelegate;
	private Binding<IAudioModel> audioModel;
	private Binding<INetworkUtils> networkUtils;
	private Binding<IParticipantModel> participantModel;
	private Binding<IWebinarInfo> webinarInfo;

	public PhoneNumbersDialogFragment$$InjectAdapter() {
		super("com.pelvaro.saas.gototraining.ui.fragment.dialog.PhoneNumbersDialogFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.dialog.PhoneNumbersDialogFragment", false, PhoneNumbersDialogFragment.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Each lookup names PhoneNumbersDialogFragment as the requirer. The lookup order differs
		// from the field order, which has no effect because each field is set on its own.
		audioDelegate = (Binding<IAudioDelegate>)linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate", PhoneNumbersDialogFragment.class, getClass().getClassLoader());
		audioModel = (Binding<IAudioModel>)linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAudioModel", PhoneNumbersDialogFragment.class, getClass().getClassLoader());
		webinarInfo = (Binding<IWebinarInfo>)linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", PhoneNumbersDialogFragment.class, getClass().getClassLoader());
		networkUtils = (Binding<INetworkUtils>)linker.requestBinding("com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils", PhoneNumbersDialogFragment.class, getClass().getClassLoader());
		participantModel = (Binding<IParticipantModel>)linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", PhoneNumbersDialogFragment.class, getClass().getClassLoader());
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Nothing is added to getBindings because the class is built with its no-argument
		// constructor and receives every dependency through fields.
		injectMembersBindings.add(audioDelegate);
		injectMembersBindings.add(audioModel);
		injectMembersBindings.add(webinarInfo);
		injectMembersBindings.add(networkUtils);
		injectMembersBindings.add(participantModel);
	}

	@Override
	public PhoneNumbersDialogFragment get() {
		// Builds a fresh fragment on every call.
		PhoneNumbersDialogFragment result = new PhoneNumbersDialogFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(PhoneNumbersDialogFragment object) {
		// Each value is taken from the matching binding's get, so whether instances are shared
		// depends on how those bindings are scoped.
		object.audioDelegate = audioDelegate.get();
		object.audioModel = audioModel.get();
		object.webinarInfo = webinarInfo.get();
		object.networkUtils = networkUtils.get();
		object.participantModel = participantModel.get();
	}

}
