/*
 * Declares an empty overriding library module that adds no bindings.
 */
package com.pelvaro.saas.gototraining.di.post_session;

import dagger.Module;

@Module(
        library = true,
        overrides = true,
        complete = false
)
public class DebugNPSModule {

}
