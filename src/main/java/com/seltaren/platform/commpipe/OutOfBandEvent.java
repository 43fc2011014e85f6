/*
 * Fixed event markers compared by identity; the private constructor limits instances to these two
 * constants.
 */
package com.seltaren.platform.commpipe;

public class OutOfBandEvent {

    public static OutOfBandEvent notifyValidInteraction = new OutOfBandEvent();
    public static OutOfBandEvent notifySessionClosed = new OutOfBandEvent();

    private OutOfBandEvent() {
        ;
    }
    
}
