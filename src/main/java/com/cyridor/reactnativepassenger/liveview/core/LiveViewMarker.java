/*
 * Declares no members, so it only tags the types that implement it.
 */
package com.cyridor.reactnativepassenger.liveview.core;

public interface LiveViewMarker {

}
