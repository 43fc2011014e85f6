/*
 * Lists the NPS module and the empty overriding debug module for a graph.
 */
package com.pelvaro.saas.gototraining.di.post_session;

public class PostSessionModules {

    public static Object[] list() {
        return new Object[]{
                new NPSModule(),
                new DebugNPSModule()
        };
    }
}
