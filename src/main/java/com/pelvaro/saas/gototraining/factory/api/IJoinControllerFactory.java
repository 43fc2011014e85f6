/*
 * Contract that maps a join role to the controller that handles joining for that role.
 */
package com.pelvaro.saas.gototraining.factory.api;

import com.pelvaro.saas.gototraining.controller.api.IJoinController;
import com.pelvaro.saas.gototraining.di.join.JoinModule;

public interface IJoinControllerFactory {
    IJoinController createJoinController(JoinModule.Role role);
}
