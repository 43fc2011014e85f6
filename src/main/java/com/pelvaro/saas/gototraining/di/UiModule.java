/*
 * Supplies the UI's AppContainer as a graph-wide singleton, which is always the shared
 * AppContainer.DEFAULT instance.
 */
package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.ui.AppContainer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module which provides objects for the UI.
 */
@Module(
        complete = false,
        library = true
)
public class UiModule {

    @Provides
    @Singleton
    AppContainer provideAppContainer() {
        return AppContainer.DEFAULT;
    }

}
