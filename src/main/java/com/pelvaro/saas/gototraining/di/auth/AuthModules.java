/*
 * Supplies the module array, here one AuthModule, for building an object graph.
 */
package com.pelvaro.saas.gototraining.di.auth;

public final class AuthModules {

    public static Object[] list() {
        return new Object[]{
                new AuthModule()
        };
    }

    private AuthModules() {}
}
