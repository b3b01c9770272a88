package com.mobile.connect.provider.http;

import com.mobile.connect.exception.PWError;
import com.mobile.connect.provider.PWTransaction;
import com.mobile.connect.provider.TransactionState;

/**
 * Helper class for the extraction of the transaction state change that we are
 * trying to perform.
 * By passing a transaction and a type, we check on the validity of the state transition
 * and allow access to the start and end state.
 */
public class StateTransition {

    private TransactionType type;
    private PWTransaction transaction;
    private TransactionState initialState;
    private TransactionState nextState;
    private TransactionState currentState;

    /**
     * Create a new state transition
     * @param transaction the transaction
     * @param type the transaction type
     */
    public StateTransition(PWTransaction transaction, TransactionType type) {
        this.transaction = transaction;
        this.type = type;
        this.currentState = transaction.getState();
        this.initialState = this.currentState;
        this.nextState = null;

        // nextState stays null when the current state does not allow this transition;
        // getTransitionError reports the reason.
        switch (this.type) {
            case DEBIT:
                if (this.currentState == TransactionState.INITIALIZED_NOT_PROCESSED) {
                    this.nextState = TransactionState.COMPLETED_OK;
                }
                break;

            case REGISTRATION:
                if (this.currentState == TransactionState.INITIALIZED_NOT_PROCESSED) {
                    this.nextState = TransactionState.COMPLETED_OK;
                }
                break;

            case PREAUTHORIZATION:
                if (this.currentState == TransactionState.INITIALIZED_NOT_PROCESSED) {
                    this.nextState = TransactionState.PREAUTHORIZED;
                }
                break;

            case CAPTURE:
                if (this.currentState == TransactionState.PREAUTHORIZED) {
                    this.nextState = TransactionState.COMPLETED_OK;
                }
                break;
        }
    }


    /**
     * Returns the end state for a type without looking at any current state.
     */
    public static TransactionState getTargetState(TransactionType type) {
        switch (type) {
            case DEBIT:
                return TransactionState.COMPLETED_OK;
            case REGISTRATION:
                return TransactionState.COMPLETED_OK;
            case PREAUTHORIZATION:
                return TransactionState.PREAUTHORIZED;
            case CAPTURE:
                return TransactionState.COMPLETED_OK;
            default:
                return null;
        }
    }

    /**
     * Check that the current state is valid for the present transition
     * @return the error, or null if the transition is valid
     */
    public PWError getTransitionError() {
        switch (type) {
            case DEBIT:
                if (currentState != TransactionState.INITIALIZED_NOT_PROCESSED) {
                    return PWError.wrongStateForSubmit();
                }
                break;

            case REGISTRATION:
                if (currentState != TransactionState.INITIALIZED_NOT_PROCESSED) {
                    return PWError.wrongStateForSubmit();
                }
                break;

            case PREAUTHORIZATION:
                // Preauthorizing twice gets its own error before the generic wrong-state check.
                if (currentState == TransactionState.PREAUTHORIZED) {
                    return PWError.preauthTwice();
                } else if (currentState != TransactionState.INITIALIZED_NOT_PROCESSED) {
                    return PWError.wrongStateForSubmit();
                }
                break;

            case CAPTURE:
                if (currentState != TransactionState.PREAUTHORIZED) {
                    return PWError.captureRequiresPreauth();
                }

                // Capture also needs a transaction id of exactly 32 characters after trimming; a
                // null id or any other length is reported as a missing preauthorization.
                if (transaction.getTransactionId() == null || transaction.getTransactionId().trim().length() != 32) {
                    return PWError.captureRequiresPreauth();
                }
                break;
        }

        // No error found
        return null;
    }


    /**
     * The state restored by request and response handling when a step fails.
     */
    public TransactionState getInitialState() {
        return this.initialState;
    }

    public TransactionState getNextState() {
        return this.nextState;
    }
}
