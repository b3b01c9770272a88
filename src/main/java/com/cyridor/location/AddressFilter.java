/*
 * Returns each address unchanged; GeocoderManager passes reverse-geocode results through it.
 */
package com.cyridor.location;

import android.location.Address;

public class AddressFilter
{
    
    public Address filter(Address address)
    {
        return address;
    }

}
