package com.pelvaro.saas.gototraining.ui.fragment;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} {@link javax.inject.Provider} and {@link
 * dagger.MembersInjector} for {@link com.pelvaro.saas.gototraining.ui.fragment.BaseFragment}.
 *
 * <p>Note that this class uses the same name as the injectable class with a $$InjectAdapter suffix.
 * Other tools may depend upon this naming convention.
 *
 * @generated
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment>
    implements Provider<BaseFragment>, MembersInjector<BaseFragment>
{
  private Binding<Bus> bus;

  /** Constructor. */
  public BaseFragment$$InjectAdapter() {
      super("com.pelvaro.saas.gototraining.ui.fragment.BaseFragment",
          "members/com.pelvaro.saas.gototraining.ui.fragment.BaseFragment", false, BaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public BaseFragment get() {
    BaseFragment result = new BaseFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseFragment object) {
    object.bus = bus.get();
  }
}
