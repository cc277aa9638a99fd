/*
 * Empty Serializable type that carries only a fixed serialVersionUID.
 */
package com.quavivex.android.LYReader.model;

import java.io.Serializable;

public class SerialMarker implements Serializable {
	private static final long serialVersionUID = -2872251807112134683L;
}
