package com.belvivio.android.api;

/**
 * Represents a Preauthorization object of the API.
 * 
 */
public class Preauthorization {
}
