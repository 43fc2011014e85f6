package com.pelvaro.saas.gototraining.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} {@link dagger.MembersInjector} for {@link com.pelvaro.saas.gototraining.ui.fragment.BaseSessionFeatureFragment}.
 *
 * <p>Note that this class uses the same name as the injectable class with a $$InjectAdapter suffix.
 * Other tools may depend upon this naming convention.
 *
 * @generated
 */
public final class BaseSessionFeatureFragment$$InjectAdapter extends Binding<BaseSessionFeatureFragment>
    implements MembersInjector<BaseSessionFeatureFragment>
{
  private Binding<Bus> bus;

  /** Constructor. */
  public BaseSessionFeatureFragment$$InjectAdapter() {
      super(null,
          "members/com.pelvaro.saas.gototraining.ui.fragment.BaseSessionFeatureFragment", false, BaseSessionFeatureFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseSessionFeatureFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(BaseSessionFeatureFragment object) {
    object.bus = bus.get();
  }

}
