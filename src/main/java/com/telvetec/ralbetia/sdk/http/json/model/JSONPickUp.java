/*
 * Pickup wrapper over JSONNode, built from JSON text or an already parsed JSONObject, adding
 * nothing of its own.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONPickUp extends JSONNode {
    public JSONPickUp(final String json) {
        super(json);
    }

    public JSONPickUp(final JSONObject json) {
        super(json);
    }
}
