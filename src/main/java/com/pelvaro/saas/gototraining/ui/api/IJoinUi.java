/*
 * Declares one operation, inject, which accepts any object as its target.
 */
package com.pelvaro.saas.gototraining.ui.api;

public interface IJoinUi {
    void inject(Object target);
}
