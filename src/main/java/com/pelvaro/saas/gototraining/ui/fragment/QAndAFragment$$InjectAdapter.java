package com.pelvaro.saas.gototraining.ui.fragment;

import com.pelvaro.saas.gototraining.delegate.QAndADelegate;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IQAndAModel;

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
public final class QAndAFragment$$InjectAdapter extends Binding<QAndAFragment> implements Provider<QAndAFragment>, MembersInjector<QAndAFragment> {
    private Binding<IQAndAModel> qAndAModel;
    private Binding<QAndADelegate> qAndADelegate;
    private Binding<IParticipantModel> participantModel;
    private Binding<BaseSessionFeatureFragment> supertype;

    public QAndAFragment$$InjectAdapter() {
        super("com.pelvaro.saas.gototraining.ui.fragment.QAndAFragment", "members/com.pelvaro.saas.gototraining.ui.fragment.QAndAFragment", false, QAndAFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        qAndAModel = (Binding<IQAndAModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IQAndAModel", QAndAFragment.class, getClass().getClassLoader());
        qAndADelegate = (Binding<QAndADelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.QAndADelegate", QAndAFragment.class, getClass().getClassLoader());
        participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", QAndAFragment.class, getClass().getClassLoader());
        supertype = (Binding<BaseSessionFeatureFragment>) linker.requestBinding("members/com.pelvaro.saas.gototraining.ui.fragment.BaseSessionFeatureFragment", QAndAFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally get dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(qAndAModel);
        injectMembersBindings.add(qAndADelegate);
        injectMembersBindings.add(participantModel);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully provisioned instance satisfying the contract for {@code Provider<QAndAFragment>}.
     */
    @Override
    public QAndAFragment get() {
        QAndAFragment result = new QAndAFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code javax.inject.Inject} annotated fields in the given instance,
     * satisfying the contract for {@code Provider<QAndAFragment>}.
     */
    @Override
    public void injectMembers(QAndAFragment object) {
        object.qAndAModel = qAndAModel.get();
        object.qAndADelegate = qAndADelegate.get();
        object.participantModel = participantModel.get();
        supertype.injectMembers(object);
    }
}
