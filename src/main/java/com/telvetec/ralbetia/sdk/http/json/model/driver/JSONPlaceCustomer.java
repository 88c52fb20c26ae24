/*
 * Wraps the customer attached to a place reservation: names, phone number, pricing group and
 * custom fields. getCustomFields passes the raw custom_fields object to formatList. formatList
 * builds typed field objects from its "handicap" and "comment" entries.
 */
package com.telvetec.ralbetia.sdk.http.json.model.driver;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import io.ralbetia.models.backend.parameters.modules.customfields.PCustomFieldComment;
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomFieldHandicap;
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomerBookingCustomField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPlaceCustomer extends JSONBase {

    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_PRICING_GROUP = "pricing_group";
    private static final String KEY_CUSTOM_FIELDS = "custom_fields";

    public JSONPlaceCustomer(JSONObject json) {
        super(json);
    }

    public String getLastName() {
        return getString(KEY_LAST_NAME, null);
    }

    public String getFirstName() {
        return getString(KEY_FIRST_NAME, null);
    }

    public String getPhoneNumber() {
        return getString(KEY_PHONE_NUMBER, null);
    }

    public String getPricingGroup() {
        // Checks that the key exists before reading it, so a missing pricing_group returns null.
        return json.has(KEY_PRICING_GROUP) ? getString(KEY_PRICING_GROUP, null) : null;
    }

    public List<PCustomerBookingCustomField> getCustomFields() {
        return formatList(getObject(JSONObject.class, KEY_CUSTOM_FIELDS, null));
    }

    public String getName() {
        // Uses plain string concatenation, so a missing name shows up as the text "null" in the
        // result.
        return getFirstName() + " " + getLastName();
    }

    /**
     * Returns null when there is no custom_fields object. A handicap entry is added only when its
     * "value" is not JSON null, and the same goes for the comment entry. A missing or malformed
     * handicap entry is only logged. A missing or malformed comment entry returns what has been
     * collected so far, or null if that is nothing. When both reads succeed, the list is returned
     * even if it is empty.
     */
    private List<PCustomerBookingCustomField> formatList(JSONObject rawCustomFields) {
        List<PCustomerBookingCustomField> customFields = new ArrayList<>();
        if (rawCustomFields != null) {
            try {
                JSONObject handicapJSON = rawCustomFields.getJSONObject("handicap");

                boolean containsHandicapValue = !handicapJSON.isNull("value");

                if (containsHandicapValue) {
                    PCustomFieldHandicap handicapCustomField = new PCustomFieldHandicap(handicapJSON);
                    customFields.add(handicapCustomField);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONObject commentJSON = rawCustomFields.getJSONObject("comment");

                boolean containsCommentValue = !commentJSON.isNull("value");

                if (containsCommentValue) {
                    PCustomFieldComment commentCustomField = new PCustomFieldComment(commentJSON);
                    customFields.add(commentCustomField);
                }
            } catch (JSONException ignored) {
                return customFields.size() > 0 ? customFields : null;
            }

            return customFields;
        }

        return null;
    }


}
