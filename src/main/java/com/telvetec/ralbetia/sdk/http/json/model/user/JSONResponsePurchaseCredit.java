/*
 * Reads a message and the "wallet" object as a JSONWallet, each with null as the fallback. Unlike
 * JSONResponseWalletBase, it substitutes no empty wallet.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONWallet;

import org.json.JSONObject;

public class JSONResponsePurchaseCredit extends JSONBase {

    public JSONResponsePurchaseCredit(JSONObject json) {
        super(json);
    }

    public String getMessage()
    {
        return getString("message", null);
    }


    /*
    * Wallet
    * */

    public JSONWallet getWallet()
    {
        return getObject(JSONWallet.class, "wallet", null);
    }
}
