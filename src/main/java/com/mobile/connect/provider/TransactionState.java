/*
 * Reordering or inserting constants changes how ordinals already written to parcels are read back.
 */
package com.mobile.connect.provider;

/**
 * States of a transaction. Parcelled by ordinal.
 */
public enum TransactionState {
    INITIALIZED_NOT_PROCESSED,
    PREAUTHORIZED,
    COMPLETED_OK
}
