/*
 * Declares no members and holds no state or behaviour.
 */
package com.cyridor.location;

public class GeoConstants 
{
}
