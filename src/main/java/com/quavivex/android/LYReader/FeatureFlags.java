/*
 * Holds one compile-time constant flag, ENABLED, fixed to true.
 */
package com.quavivex.android.LYReader;

public final class FeatureFlags {
	
	public final static boolean ENABLED = true;
	
}
