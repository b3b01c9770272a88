package com.cyridor.devicetracker.transport;

/**
 * Declares no fields or methods and carries no data.
 */
public class EmptyMessage {
}
