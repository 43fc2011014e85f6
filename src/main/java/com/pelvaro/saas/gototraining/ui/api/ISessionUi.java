/*
 * Contract that session fragments check their host activity for on attach; declares
 * inject(Object).
 */
package com.pelvaro.saas.gototraining.ui.api;

public interface ISessionUi {
    void inject(Object target);
}
