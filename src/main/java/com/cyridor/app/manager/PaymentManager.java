/*
 * Chooses and initializes card payment gateways for the React Native app and registers cards
 * through them. GatewayType maps a numeric gateway id to a type that carries its CSC and
 * identification needs. createGateway builds the matching gateway, and obtainGateway initializes
 * it against the current activity and caches it by public key in a map shared by all instances.
 * registerCard passes card data and the tracker's profile to a gateway obtained that way and
 * reduces any failure to a generic error code.
 */
package com.cyridor.app.manager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.cyridor.app.payment.gateway.GatewayType;
import com.cyridor.app.payment.gateway.GatewayInitCallback;
import com.cyridor.app.payment.gateway.PaymentGateway;
import com.cyridor.app.payment.gateway.PaymentCallback;
import com.cyridor.app.payment.gateway.peach2.Peach2Gateway;
import com.cyridor.app.payment.gateway.eway.EwayGateway;
import com.cyridor.app.payment.gateway.conekta.ConektaGateway;
import com.cyridor.app.payment.gateway.conektav2.ConektaV2Gateway;
import com.cyridor.app.payment.gateway.paymentwall.PaymentWallGateway;
import com.cyridor.app.payment.gateway.stripe.StripeGateway;
import com.cyridor.app.payment.gateway.belvivio.BelvivioGateway;
import com.cyridor.app.payment.gateway.payulatam.PayuLatamGateway;
import com.cyridor.common.cardpay.IdCard;
import com.cyridor.devicetracker.datatypes.PersonProfile;
import com.cyridor.payment.ErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The PaymentManager is a helper to manage all Payment Gateways For example: it creates a payment
 * provider based on the gateway Id
 */
public class PaymentManager {


    /**
     * Static cache keyed only by public key, so two gateway ids with the same key return the same
     * gateway. Only gateways that initialized successfully are stored.
     */
    static HashMap<String, PaymentGateway> gateways = new HashMap<>();
    private final ReactApplicationContext reactContext;
    private final PersonProfile tracker;

    public interface CardRegisterListener {
        public void onSuccess(JSONObject result);

        public void onRegisterFailed(String error);
    }

    public PaymentManager(ReactApplicationContext reactContext, PersonProfile tracker) {
        this.reactContext = reactContext;
        this.tracker = tracker;
    }

    /**
     * An unknown id yields false, here and in requiresIdentification, which is the same answer as
     * a type that needs no CSC.
     */
    public boolean requiresCSC(int gatewayId) {
        GatewayType type = GatewayType.fromId(gatewayId);
        if (type != null) {
            return type.getRequiresCSC();
        }
        return false;
    }

    public boolean requiresIdentification(int gatewayId) {
        GatewayType type = GatewayType.fromId(gatewayId);
        if (type != null) {
            return type.getRequiresIdentification();
        }
        return false;
    }

    /**
     * Returns null for unknown ids and for types that have no gateway here.
     */
    private PaymentGateway createGateway(int gatewayId) {
        // Some gateways take the React context and others take none; the default branch covers
        // types with no gateway in this switch.
        GatewayType type = GatewayType.fromId(gatewayId);
        if (type == null) {
            return null;
        }
        switch (type) {

            case BELVIVIO:
                return new BelvivioGateway(reactContext);
            case EWAY:
                return new EwayGateway(reactContext);
            case STRIPE:
                return new StripeGateway();
            case PAYULATAM:
                return new PayuLatamGateway(reactContext);
            case CONEKTA:
                return new ConektaGateway();
            case CONEKTA2:
                return new ConektaV2Gateway(reactContext);
            case PEACHPAYMENTS:
                return new Peach2Gateway(reactContext);
            case PAYMENTWALL:
                return new PaymentWallGateway(reactContext);
            default:
                return null;
        }
    }

    public void obtainGateway(int gatewayId, String publicKey, final GatewayInitCallback callback) throws Exception {
        // A cache hit answers synchronously and skips createGateway and init, whatever gatewayId
        // was passed.
        PaymentGateway gateway = gateways.get(publicKey);
        if(gateway != null){
            callback.onInitialized(gateway);
            return;
        }
        gateway = createGateway(gatewayId);
        // Unknown or unsupported ids report failure through the callback rather than by throwing.
        if(gateway == null){
            callback.onInitFailed();
            return;
        }

        gateway.init(reactContext.getCurrentActivity(), publicKey, new GatewayInitCallback() {
            @Override
            public void onInitialized(PaymentGateway gateway) {
                // Caching happens only on success, so after a failed init nothing is cached and
                // the next call creates and initializes a fresh gateway.
                gateways.put(publicKey, gateway);
                callback.onInitialized(gateway);
            }

            @Override
            public void onInitFailed() {
                callback.onInitFailed();
            }
        });

    }

    public void registerCard(PaymentGateway gateway, int companyId, String holder, String number, String expiry, String cvv, ArrayList<IdCard> identifications, final CardRegisterListener listener) {
        // The tracker given to the constructor supplies the person profile for every registration.
        gateway.registerCard(tracker, companyId, holder, number, expiry, cvv, identifications, new PaymentCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                // The exception is dropped, so listeners always receive ErrorCodes.GENERIC_ERROR
                // whatever the gateway reported.
                listener.onRegisterFailed(ErrorCodes.GENERIC_ERROR);
            }
        });
    }


}
