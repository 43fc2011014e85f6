/*
 * Builds the module array for a join graph, wrapping the given IJoinBinder in the JoinModule that
 * returns it for each request.
 */
package com.pelvaro.saas.gototraining.di.join;

import com.pelvaro.saas.gototraining.service.api.IJoinBinder;

public final class JoinModules {

    public static Object[] list(IJoinBinder serviceApi) {

        return new Object[]{
                new JoinModule(serviceApi)
        };
    }

    private JoinModules() {}
}
