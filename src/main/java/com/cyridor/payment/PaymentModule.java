/*
 * Exposes card payment operations to React Native JavaScript under the module name TcPayment, and
 * each operation settles the caller's Promise. registerCard turns three JS maps into model objects
 * and checks card, user and gateway in that order, rejecting on the first failure. Only then does
 * it build a PaymentManager for the user and a PaymentProcessor for the gateway and company, and
 * hand over the card with a listener that settles the promise later. encryptCSC returns a JSON
 * string with two encrypted fields, and the two requires methods answer per-gateway questions
 * through GatewayType.fromId.
 */
package com.cyridor.payment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.cyridor.app.manager.PaymentManager;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.processing.CardEncryptor;
import com.cyridor.app.payment.gateway.processing.PaymentProcessor;
import com.cyridor.devicetracker.core.runtime.startup.DeviceTrackerBootstrap;
import com.cyridor.payment.model.CardDetails;
import com.cyridor.payment.model.GatewayInfo;
import com.cyridor.payment.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModule extends ReactContextBaseJavaModule {

    public PaymentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Runs for every module instance the React context creates, before any bridge method can
        // be called on it.
        DeviceTrackerBootstrap.initialize();
    }

    @Override
    public String getName() {
        return "TcPayment";
    }

    @ReactMethod
    public void registerCard(
            ReadableMap readableCardDetails,
            ReadableMap readableUserInfo,
            ReadableMap readableGatewayInfo,
            int companyId,
            String idType,
            Promise promise) {

        // toHashMap converts each JS map into a plain Java map, and each model constructor reads
        // its fields from that map.
        CardDetails cardDetails = new CardDetails(readableCardDetails.toHashMap());
        UserInfo userInfo = new UserInfo(readableUserInfo.toHashMap());
        GatewayInfo gatewayInfo = new GatewayInfo(readableGatewayInfo.toHashMap());

        // Card failures use CARD_ERROR while user and gateway failures use GENERIC_ERROR, so JS
        // can tell a bad card apart; each check returns so the promise is settled once.
        if(!cardDetails.isValid()) {
            promise.reject(ErrorCodes.CARD_ERROR, "Invalid card details.");
            return;
        }

        if(!userInfo.isValid()) {
            promise.reject(ErrorCodes.GENERIC_ERROR, "Invalid user info.");
            return;
        }

        if(!gatewayInfo.isValid()) {
            promise.reject(ErrorCodes.GENERIC_ERROR, "Invalid gateway info.");
            return;
        }


        PaymentManager paymentManager = new PaymentManager(getReactApplicationContext(), userInfo);
        // companyId comes from the bridge argument, not from userInfo.companyId, and
        // gatewayInfo.key and idType go straight to processCard.
        PaymentProcessor processor = new PaymentProcessor(gatewayInfo.id, companyId, paymentManager);

        processor.processCard(cardDetails, registerCallBack(promise), gatewayInfo.key, idType);

    }


    /**
     * Resolves with the "token" field as a string. A result without "token" is rejected with
     * GENERIC_ERROR through onRegisterFailed. Each call settles the promise of its own registration.
     */
    PaymentManager.CardRegisterListener registerCallBack(final Promise promise) {
        return new PaymentManager.CardRegisterListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    promise.resolve(result.get("token").toString());
                } catch (JSONException e) {
                    // Routing through onRegisterFailed gives both failure paths the same reject
                    // message.
                    onRegisterFailed(ErrorCodes.GENERIC_ERROR);
                }
            }

            @Override
            public void onRegisterFailed(String error) {
                promise.reject(error, "Could not register card");
            }
        };
    }


    @ReactMethod
    public void encryptCSC(String csc, String key, String certificate, String secret, Promise promise) {
        // Both key and certificate feed the CardEncryptor; if either is missing the call rejects
        // with the bare code failed.
        if(key == null || certificate == null) {
            promise.reject("failed");
            return;
        }

        JSONObject payload = new JSONObject();
        CardEncryptor cardEncryptor = new CardEncryptor(certificate, key);

        try {
            // cvv holds the encryptAes result for the CSC, and secret holds encryptRsa applied to
            // getAesKey of the same encryptor instance.
            payload.put("cvv", cardEncryptor.encryptAes(csc));
            payload.put("secret", cardEncryptor.encryptRsa(cardEncryptor.getAesKey()));
        } catch (JSONException e) {
            promise.reject("failed");
        }

        promise.resolve(payload.toString());
    }

    @ReactMethod
    public void requiresIdentification(int id, Promise promise) {
        // fromId yields null for an id with no GatewayType, and that is rejected as an unknown
        // gateway.
        GatewayType type = GatewayType.fromId(id);
        if(type == null) {
            promise.reject(ErrorCodes.GENERIC_ERROR, "Unknown gateway");
            return;
        }
        promise.resolve(type.getRequiresIdentification());
    }

    @ReactMethod
    public void requiresCSC(int gatewayId, Promise promise) {
        GatewayType type = GatewayType.fromId(gatewayId);
        if(type == null) {
            promise.reject(ErrorCodes.GENERIC_ERROR, "Unknown gateway");
            return;
        }
        promise.resolve(type.getRequiresCSC());
    }

}
