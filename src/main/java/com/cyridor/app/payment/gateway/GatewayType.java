/*
 * Enumerates the supported payment processors. Each one pairs the numeric id that the gateways
 * send as "processor" in request payloads with two flags: whether a card security code is needed
 * and whether an identification document is needed. The ids are sparse, so fromId scans every
 * constant and returns null for an unlisted id such as 4.
 */
package com.cyridor.app.payment.gateway;

public enum GatewayType {
    BELVIVIO (1, false, false),
    EWAY (2, false, false),
    STRIPE (3, false, false),
    PAYULATAM (5, true, true),
    CONEKTA (7, true, false),
    PEACHPAYMENTS (9, false, false),
    CONEKTA2(12, true, false),
    DATACOM(13, false, false),
    PAYMENTWALL (14, false, false);

    private final int id;
    private boolean requiresCSC;
    private boolean requiresIdentification;

    private GatewayType(int id, boolean requiresCSC, boolean requiresIdentification) {
        this.id = id;
        this.requiresCSC = requiresCSC;
        this.requiresIdentification = requiresIdentification;
    }

    public int getId() {
        return this.id;
    }

    public boolean getRequiresCSC() {
        return requiresCSC;
    }

    public boolean getRequiresIdentification() {
        return requiresIdentification;
    }


    public static GatewayType fromId(int id) {
        for (GatewayType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }
}
