/*
 * Stand-in for Google Play services wearable (com.google.android.gms:play-services-wearable), which no Maven
 * registry serves. Only the members the app calls. There are no Play services here: a client never connects,
 * so nothing is sent to a watch and no watch messages arrive.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
