/*
 * Wraps a stored card JSON object, exposing number, name, default flag and the expiration string
 * split in two.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONCreditCard extends JSONBase{
    public JSONCreditCard(JSONObject json) {
        super(json);
    }

    public JSONCreditCard(String json) {
        super(json);
    }

    public String getCardNumber(){
        return this.getString("number", null);
    }
    public String getExpirationDate(){
        return this.getString("expiration_date", null);
    }

    public String getExpirationMonth(){
        // Takes the first two characters as the month and the next two as the year, so "0427"
        // gives "04" and "27"; the string needs at least four characters.
        return getExpirationDate().substring(0,2);
    }
    public String getExpirationYear(){
        return getExpirationDate().substring(2,4);
    }
    public boolean isDefault(){
        return this.getBoolean("default", false);
    }
    public String getName() {
        return getString("name", null);
    }
}
