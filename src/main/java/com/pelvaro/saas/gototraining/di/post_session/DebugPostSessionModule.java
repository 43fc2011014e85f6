/*
 * An empty, incomplete library module that overrides others and declares no providers.
 */
package com.pelvaro.saas.gototraining.di.post_session;

@dagger.Module(complete = false, overrides = true, library = true)
public class DebugPostSessionModule {

    public DebugPostSessionModule() {
    }

}
