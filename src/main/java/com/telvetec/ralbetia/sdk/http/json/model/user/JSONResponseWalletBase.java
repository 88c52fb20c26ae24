/*
 * Wraps a response that carries a message and a wallet, and always hands callers a wallet object.
 * A missing or null "wallet" yields JSONWallet.newEmptyWallet() rather than null.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;
import com.telvetec.ralbetia.sdk.http.json.model.JSONWallet;

import org.json.JSONObject;

public class JSONResponseWalletBase extends JSONBase {

    public JSONResponseWalletBase(JSONObject json) {
        super(json);
    }

    public JSONResponseWalletBase(String json) {
        super(json);
    }

    /**
     * Builds a sample response by concatenating a JSONWallet into the text. This relies on that
     * object's toString producing valid JSON. The sample's message is an explicit JSON null.
     */
    public static JSONResponseWalletBase testMe() {
        return new JSONResponseWalletBase("{\n" +
                "   \"message\":null,\n" +
                "   \"wallet\": " + new JSONWallet("{  \n" +
                "   \"credit_cards\":[  \n" +
                "      {  \n" +
                "         \"id\":3,\n" +
                "         \"number\":\"925000XXXXXXXXX6024\",\n" +
                "         \"expiration_date\":\"1119\",\n" +
                "         \"default\":false\n,         \"name\":\"carte 1 pouet\"\n" +
                "      },\n" +
                "      {  \n" +
                "         \"id\":7,\n" +
                "         \"number\":\"925000XXXXXXXXX7832\",\n" +
                "         \"expiration_date\":\"0520\",\n" +
                "         \"default\":true\n" +
                ",         \"name\":\"carte 2 pouet\"\n" +
                "      }\n" +
                "   ],\n" +
                "   \"credit_balance\":243.2\n" +
                "}") + "\n" +
                "}");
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
        // isNull covers both an absent key and an explicit null, so either case falls through to
        // the empty wallet; only a present, non-null value goes through getObject.
        if(!json.isNull("wallet"))
        {
            return getObject(JSONWallet.class, "wallet", null);
        }
        return JSONWallet.newEmptyWallet();
    }
}
