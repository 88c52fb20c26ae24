/*
 * Turns the "credit_matrix" array of arrays into a list of int rows.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseGetPurchaseCreditConditions extends JSONBase {

    public JSONResponseGetPurchaseCreditConditions(JSONObject json) {
        super(json);
    }


    public List<int[]> getCreditMatrix() {
        List<int[]> result = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("credit_matrix");
            for (int i = 0; i < array.length(); i++) {
                JSONArray elem = array.getJSONArray(i);
                // Each row holds two ints; a shorter inner array leaves the remaining slot at 0,
                // so [5] gives {5, 0}.
                int[] tab = new int[2];
                for (int j = 0; j < elem.length(); j++) {
                    tab[j] = elem.getInt(j);
                }
                result.add(tab);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
