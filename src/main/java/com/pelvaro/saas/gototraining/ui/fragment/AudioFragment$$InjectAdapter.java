package com.pelvaro.saas.gototraining.ui.fragment;

import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} {@link javax.inject.Provider} and {@link
 * dagger.MembersInjector} for {@link com.pelvaro.saas.gototraining.ui.fragment.AudioFragment}.
 *
 * <p>Note that this class uses the same name as the injectable class with a $$InjectAdapter suffix.
 * Other tools may depend upon this naming convention.
 *
 * @generated
 */
public final class AudioFragment$$InjectAdapter extends Binding<AudioFragment>
    implements Provider<AudioFragment>, MembersInjector<AudioFragment>
{
  private Binding<IAudioDelegate> audioDelegate;
  private Binding<IAudioModel> audioModel;
  private Binding<IWebinarInfo> webinarInfo;
  private Binding<INetworkUtils> networkUtils;
  private Binding<IParticipantModel> participantModel;
  private Binding<FeatureUsePolarisEventBuilder> featureUsePolarisEventBuilder;
  private Binding<BaseSessionFeatureFragment> supertype;

  /** Constructor. */
  public AudioFragment$$InjectAdapter() {
      super("com.pelvaro.saas.gototraining.ui.fragment.AudioFragment",
          "members/com.pelvaro.saas.gototraining.ui.fragment.AudioFragment", false, AudioFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    audioDelegate = (Binding<IAudioDelegate>) linker.requestBinding("com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate", AudioFragment.class, getClass().getClassLoader());
    audioModel = (Binding<IAudioModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IAudioModel", AudioFragment.class, getClass().getClassLoader());
    webinarInfo = (Binding<IWebinarInfo>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IWebinarInfo", AudioFragment.class, getClass().getClassLoader());
    networkUtils = (Binding<INetworkUtils>) linker.requestBinding("com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils", AudioFragment.class, getClass().getClassLoader());
    participantModel = (Binding<IParticipantModel>) linker.requestBinding("com.pelvaro.saas.gototraining.model.api.IParticipantModel", AudioFragment.class, getClass().getClassLoader());
    featureUsePolarisEventBuilder = (Binding<FeatureUsePolarisEventBuilder>) linker.requestBinding("com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder", AudioFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseSessionFeatureFragment>) linker.requestBinding("members/com.pelvaro.saas.gototraining.ui.fragment.BaseSessionFeatureFragment", AudioFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(audioDelegate);
    injectMembersBindings.add(audioModel);
    injectMembersBindings.add(webinarInfo);
    injectMembersBindings.add(networkUtils);
    injectMembersBindings.add(participantModel);
    injectMembersBindings.add(featureUsePolarisEventBuilder);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AudioFragment get() {
    AudioFragment result = new AudioFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AudioFragment object) {
    object.audioDelegate = audioDelegate.get();
    object.audioModel = audioModel.get();
    object.webinarInfo = webinarInfo.get();
    object.networkUtils = networkUtils.get();
    object.participantModel = participantModel.get();
    object.featureUsePolarisEventBuilder = featureUsePolarisEventBuilder.get();
    supertype.injectMembers(object);
  }
}
