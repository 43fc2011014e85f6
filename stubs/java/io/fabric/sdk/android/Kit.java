/*
 * Stand-in for Fabric's Kit (io.fabric.sdk:fabric), which no public Maven repository serves: a part that Fabric
 * starts. Only what the app calls.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
