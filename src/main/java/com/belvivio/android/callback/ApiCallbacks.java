package com.belvivio.android.callback;

/**
 * Aggregates every callback interface, so an implementer must supply each success and
 * error method. Each interface declares its own uniquely named pair, so none of them clash.
 */
public interface ApiCallbacks extends PreauthorizationCallback, TransactionCallback,
GenerateTokenCallback, PreauthorizationResultCallback, TransactionResultCallback, SessionInitCallback,
PreauthorizationListCallback, TransactionListCallback, PreauthorizationListResultCallback,
TransactionListResultCallback, RegisterDeviceCallback, PreauthorizeCallback, TransactionErrorResultCallback {

}
