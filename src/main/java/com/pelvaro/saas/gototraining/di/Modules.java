package com.pelvaro.saas.gototraining.di;

import com.pelvaro.saas.gototraining.GoToWebinarApp;

public final class Modules {

    /**
     * Modules that make up the object graph.
     *
     * @param app - provided by {@link GoToWebinarApp}
     * @return modules object
     */
    public static Object[] list(GoToWebinarApp app) {
        // Returns a new array on each call; only AppModule is listed, and it receives the app.
        return new Object[]{
                new AppModule(app)
        };
    }

    //Non-Instantiable.
    private Modules() {
    }
}
