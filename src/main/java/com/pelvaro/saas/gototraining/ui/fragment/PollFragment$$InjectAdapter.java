package com.pelvaro.saas.gototraining.ui.fragment;

import com.pelvaro.saas.gototraining.delegate.PollDelegate;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IPollModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} subclass used for {@link javax.inject.Inject} annotated members.
 * <p/>
 * <p>This implementation corresponds to constructor/member injection, and uses the default
 * constructor.
 *
 * @generated This class is generated.
 */
public final class PollFragment$$InjectAdapter extends Binding<PollFragment> implements Provider<PollFragment>, MembersInjector<PollFragment> {
    private Binding<IParticipantModel> participantModel;
    private Binding<IPollModel> pollModel;
    private Binding<PollDelegate> pollDelegate;
    private Binding<BaseSessionFeatureFragment> supertype;

    public PollFragment$$InjectAdapter() {
        super("com.pelvaro.saas.gototraining.ui.fragment.PollFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.PollFragment", false, PollFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", PollFragment.class, getClass().getClassLoader());
        pollModel = (Binding<IPollModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IPollModel", PollFragment.class, getClass().getClassLoader());
        pollDelegate = (Binding<PollDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.PollDelegate", PollFragment.class, getClass().getClassLoader());
        supertype = (Binding<BaseSessionFeatureFragment>) linker.requestBinding("members/com.pelvaro.saas.gototraining.ui.fragment.BaseSessionFeatureFragment", PollFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally get dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(participantModel);
        injectMembersBindings.add(pollModel);
        injectMembersBindings.add(pollDelegate);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully provisioned instance satisfying the contract for {@code Provider<PollFragment>}.
     */
    @Override
    public PollFragment get() {
        PollFragment result = new PollFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code javax.inject.Inject} annotated fields in the given instance,
     * satisfying the contract for {@code Provider<PollFragment>}.
     */
    @Override
    public void injectMembers(PollFragment object) {
        object.participantModel = participantModel.get();
        object.pollModel = pollModel.get();
        object.pollDelegate = pollDelegate.get();
        supertype.injectMembers(object);
    }
}
