/*
 * Picks the join controller for a role. Panelists get a controller built from the webinar API and
 * the event bus. Every other role gets an attendee controller that also carries the machine id
 * given to the constructor.
 */
package com.pelvaro.saas.gototraining.factory;

import com.pelvaro.saas.gototraining.controller.AttendeeJoinController;
import com.pelvaro.saas.gototraining.controller.PanelistJoinController;
import com.pelvaro.saas.gototraining.controller.api.IJoinController;
import com.pelvaro.saas.gototraining.di.join.JoinModule;
import com.pelvaro.saas.gototraining.factory.api.IJoinControllerFactory;
import com.pelvaro.saas.gototraining.networking.api.WebinarServiceApi;
import com.squareup.otto.Bus;

public class JoinControllerFactory implements IJoinControllerFactory {

    private WebinarServiceApi webinarServiceApi;
    private Bus bus;
    private String machineId;

    public JoinControllerFactory(WebinarServiceApi webinarServiceApi, String machineId, Bus bus) {
        this.webinarServiceApi = webinarServiceApi;
        this.bus = bus;
        this.machineId = machineId;
    }

    @Override
    public IJoinController createJoinController(JoinModule.Role role) {
        // A null role makes the switch throw NullPointerException, and any role other than
        // PANELIST falls to the attendee case.
        switch (role) {
            case PANELIST:
                return new PanelistJoinController(webinarServiceApi, bus);
            default:
                return new AttendeeJoinController(webinarServiceApi, machineId, bus);
        }
    }
}
