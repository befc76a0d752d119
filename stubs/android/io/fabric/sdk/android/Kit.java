// Stand-in for Fabric's Kit: a component Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
