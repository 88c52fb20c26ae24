/*
 * Read-only view of a popup payload. Each getter looks up one string key in the wrapped JSON
 * through getString of JSONBase and passes null as the fallback, so callers must expect null for
 * any field the server leaves out.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import org.json.JSONObject;

public class JSONPopup extends JSONBase {

    public JSONPopup(String json) {
        super(json);
    }

    public JSONPopup(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return getString("title", null);
    }

    public String getMessage() {
        return getString("message", null);
    }

    public String getUrlButtonLink() {
        return getString("url_button_link", null);
    }

    public String getUrlButtonTitle() {
        return getString("url_button_title", null);
    }

    public String getCancelButtonTitle() {
        return getString("cancel_button_title", null);
    }

    /**
     * Reads the key image, not a key named after the method.
     */
    public String getImageUrl() {
        return getString("image", null);
    }

    /**
     * Sample popup payload kept as a JSON string whose keys match the six getters above.
     */
    public static final String TEST = "{\n" +
            "    \"title\": \"TEST POPUP\",\n" +
            "    \"message\": \"Mon message de test sert à tester le fonctionnement de l'affichage de la popup kdkdjkd  fsdhsdf\n" +
            "    hfdghj sfh hfghd kdkdkd :-) :)\",\n" +
            "    \"url_button_link\": \"http://www.shuttle.example\",\n" +
            "    \"url_button_title\": \"Je fonce\",\n" +
            "    \"cancel_button_title\": \"Non Merci!\",\n" +
            "    \"image\": \"https://cdn.shuttle.example/img/sample.png\"\n" +
            "  }";
}
