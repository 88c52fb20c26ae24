/*
 * Wraps the application parameters document and hands out one view object per section: on/off
 * features, payment with its credit and referral parts, multi-date and access settings, and
 * general settings with zones and time-change thresholds. Each section getter builds a fresh
 * wrapper on every call with new, rather than going through the base class object getters. Feature
 * and its subclasses are inner classes bound to an enclosing instance, which lets Payment call the
 * outer getFeature helper. General is static and owns the inner Zones and TimeChangesThresholds
 * classes.
 */
package com.telvetec.ralbetia.sdk.http.json.model.user;

import com.telvetec.ralbetia.sdk.http.json.model.JSONBase;

import java.util.List;

import org.json.JSONObject;

public class JSONAppParameters extends JSONBase {

    public JSONAppParameters(String json) {
        super(json);
    }

    public JSONAppParameters(JSONObject json) {
        super(json);
    }

    /**
     * Builds a fixed sample document. It has no access, multinode or call_central keys, among
     * others, so getAccess() returns null on it and getGeneral().getLoginType() resolves "email"
     * to EMAIL.
     */
    public static JSONAppParameters test()
    {
        return new JSONAppParameters("{\n" +
                "   \"rate_driver\":{\n" +
                "      \"enabled\":false\n" +
                "   },\n" +
                "   \"favorites\":{\n" +
                "      \"enabled\":true\n" +
                "   },\n" +
                "   \"call_driver\":{\n" +
                "      \"enabled\":false\n" +
                "   },\n" +
                "   \"vote_for_bus_lines\":{\n" +
                "      \"enabled\":false\n" +
                "   },\n" +
                "   \"multi_date\":{\n" +
                "      \"enabled\":true\n" +
                "   },\n" +
                "   \"ride_extra_data\":{\n" +
                "      \"enabled\":false\n" +
                "   },\n" +
                "   \"payment\":{\n" +
                "      \"credit\":{\n" +
                "         \"enabled\":true\n" +
                "      },\n" +
                "      \"referral\":{\n" +
                "         \"sponsor_balance_gift_value\":15,\n" +
                "         \"enabled\":true,\n" +
                "         \"referral_image_url\":\"https://cdn.demo-operator.example/mobile-apps/visuel_parrainage.png\"\n" +
                "      },\n" +
                "      \"enabled\":true\n" +
                "   },\n" +
                "   \"rate_ride\":{\n" +
                "      \"enabled\":true\n" +
                "   },\n" +
                "   \"general\":{\n" +
                "      \"login_type\":\"email\",\n" +
                "      \"zones\":{\n" +
                "         \"background_image\":\"\",\n" +
                "         \"web_link\":\"http://www.demo-operator.example/map\",\n" +
                "         \"slider_images\":[\n" +
                "            \"https://cdn.demo-operator.example/backend-images/served_zones.png\",\n" +
                "            \"https://cdn.demo-operator.example/backend-images/slide_area_to_come.png\"\n" +
                "         ],\n" +
                "         \"short_image\":\"https://cdn.demo-operator.example/backend-images/slide_area.png\"\n" +
                "      },\n" +
                "      \"max_passenger_in_bus\":8,\n" +
                "      \"max_booking_day\":30,\n" +
                "      \"time_changes_thresholds\":{\n" +
                "         \"TIME_CHANGES_DISPLAY_BEGINNING\":720,\n" +
                "         \"TIME_CHANGES_FIRST_LEVEL\":2,\n" +
                "         \"TIME_CHANGES_LAST_LEVEL\":10\n" +
                "      }\n" +
                "   }\n" +
                "}");
    }

    /**
     * optJSONObject yields null when the key is absent or its value is not an object, and that
     * null goes to the Feature constructor unchanged. The caller always receives a wrapper from
     * this helper, never null.
     */
    private Feature getFeature(JSONObject json, String key) {
        return new Feature(json.optJSONObject(key));
    }

    public Feature getRateService() {
        return getFeature(json, "rate_ride");
    }

    public Feature getRateDriver() {
        return getFeature(json, "rate_driver");
    }

    public Feature getFavorites() {
        return getFeature(json, "favorites");
    }

    public Feature getCallDriver() {
        return getFeature(json, "call_driver");
    }

    public Feature getRideExtraData() {
        return getFeature(json, "ride_extra_data");
    }

    public Feature getVoteForBusLines() {
        return getFeature(json, "vote_for_bus_lines");
    }

    /**
     * Payment is itself a Feature, so isEnabled on it reads the top-level "enabled" flag of the
     * payment object, while its own getters open the nested sections.
     */
    public Payment getPayment() {
        return new Payment(json.optJSONObject("payment"));
    }

    public General getGeneral() {
        return new General(json.optJSONObject("general"));
    }


    public Multidate getMultiDate() {
        return new Multidate(json.optJSONObject("multi_date"));
    }

    public Feature getMultinode() {
        return getFeature(json, "multinode");
    }

    /**
     * Unlike the other section getters, this one returns null instead of a wrapper when "access"
     * is missing or not an object, so callers must check for null.
     */
    public Access getAccess() {
        if (json.optJSONObject("access") == null) {
            return null;
        }
        return new Access(json.optJSONObject("access"));
    }

    public Feature getPrivateLastName() {
        return getFeature(json, "private_last_name");
    }

    public Feature getBookingDriver() {
        return getFeature(json, "booking_driver");
    }

    public Feature getRemovePassenger() {
        return getFeature(json, "remove_passenger");
    }

    public Feature getCallCustomer() {
        return getFeature(json, "call_customer");
    }

    public Feature getCallCentral() {
        return getFeature(json, "call_central");
    }


    public class Feature extends JSONBase {

        public Feature(JSONObject json) {
            super(json);
        }

        public boolean isEnabled() {
            // optBoolean returns false when "enabled" is missing or cannot be read as a boolean,
            // so a section without the flag counts as switched off.
            return json.optBoolean("enabled");
        }
    }

    public class Referral extends Feature {
        public Referral(JSONObject json) {
            super(json);
        }

        /**
         * Falls back to -1 when the key is missing; the sample's 15 comes back as 15.0f.
         */
        public float getSponsorBalanceGiftValue() {
            return getFloat("sponsor_balance_gift_value", -1);
        }

        public String getImageUrl() {
            // optString returns an empty string, not null, when the key is missing.
            return json.optString("referral_image_url");
        }
    }


    public class Payment extends Feature {
        public Payment(JSONObject json) {
            super(json);
        }

        public Feature getCredit() {
            // Here json is the payment object inherited through Feature, not the outer document,
            // while getFeature resolves to the enclosing JSONAppParameters method.
            return getFeature(json, "credit");
        }

        public Referral getReferral() {
            // Built directly rather than through getFeature because the referral section needs the
            // Referral subtype and its extra getters.
            return new Referral(json.optJSONObject("referral"));
        }

        public Feature getOnBoard()
        {
            return getFeature(json, "onboard");
        }

        public Feature getCreditCard()
        {
            return getFeature(json, "creditcard");
        }

        public Feature getPromoCode()
        {
            return getFeature(json, "promocode");
        }
    }

    public class Access extends Feature {
        public Access(JSONObject json) {
            super(json);
        }

        public int getMaxAccessSeatsInBus() {
            return getInt("max_access_seats_in_bus", 1);
        }
    }


    public class Multidate extends Feature {
        public Multidate(JSONObject json) {
            super(json);
        }

        public int getMaxBookableDates() {
            // Defaults to -1 when missing; the sample's multi_date holds only "enabled", so it
            // yields -1 there.
            return getInt("max_bookable_dates", -1);
        }
    }

    /**
     * Static, unlike the feature classes, so it needs no enclosing instance; Zones and
     * TimeChangesThresholds are inner classes and are created through a General instance.
     */
    public static class General extends JSONBase {

        public General(JSONObject json) {
            super(json);
        }

        public double getDefaultLatitude() {
            return getDouble("default_latitude", -1);
        }

        public double getDefaultLongitude() {
            return getDouble("default_longitude", -1);
        }

        public int getMaxSeatsInBus() {
            // Reads "max_seats_in_bus", a different key from the singular "max_passenger_in_bus"
            // read below. Both default to 1, and the sample sets only the latter, to 8.
            return getInt("max_seats_in_bus", 1);
        }

        public int getMaxPassengersInBus() {
            return getInt("max_passenger_in_bus", 1);
        }

        public int getMaxBookingDay() {
            return getInt("max_booking_day", 30);
        }

        public LoginType getLoginType() {
            // A missing key passes null into LoginType.from, which then returns null, as it does
            // for any unknown text.
            return LoginType.from(getString("login_type", null));
        }

        public Zones getZones() {
            return new Zones(json.optJSONObject("zones"));
        }

        public TimeChangesThresholds getTimeChangesThresholds() {
            return new TimeChangesThresholds(json.optJSONObject("time_changes_thresholds"));
        }

        public String getContactMail() {
            // Missing mail, website, cvg link, policy, terms and area values come back as empty
            // strings, whereas the facebook, twitter and contact phone getters return null, so
            // callers must check for each kind differently.
            return getString("contact_mail", "");
        }

        public String getFacebookLink() {
            return getString("facebook", null);
        }

        public String getTwitterLink() {
            return getString("twitter", null);
        }

        public String getContactPhone() {
            return getString("contact_phone", null);
        }

        public String getWebSiteUrl() {
            return getString("website_url", "");
        }

        public String getCvgLinkUrl() {
            return getString("cvg_link_url", "");
        }

        public String getPolicyUrl() {
            return getString("private_policy_url", "");
        }

        public String getTermsUrl() {
            return getString("terms_url", "");
        }

        public String getAreaName() {
            return getString("area_name", "");
        }


        public enum LoginType {
            EMAIL("email"),
            PHONE_NUMBER("phone_number");

            private final String value;

            LoginType(String value) {
                this.value = value;
            }

            public String getKeyForRequestToken() {
                // Both constants map to the same text as their stored value. The final return null
                // exists because the compiler requires a result after a switch over an enum that
                // has no default branch.
                switch (this) {
                    case EMAIL:
                        return "email";
                    case PHONE_NUMBER:
                        return "phone_number";
                }
                return null;
            }

            public static LoginType from(String value) {
                // Matching is exact and case-sensitive: "email" gives EMAIL, but "Email" gives
                // null, and so does null, since equals(null) is false.
                for (LoginType type : values()) {
                    if (type.value.equals(value)) {
                        return type;
                    }
                }
                return null;
            }
        }

        public class Zones extends JSONBase {

            public Zones(JSONObject json) {
                super(json);
            }

            public String getGdprUseTermLink() {
                // This is the only zone string getter that falls back to an empty string; the
                // others return null when their key is missing.
                return getString("gdpr_use_term_link","");
            }
            public String getBackgroundImage() {
                return getString("background_image", null);
            }

            public String getWebLink() {
                return getString("web_link", null);
            }

            public List<String> getSliderImages() {
                return getList("slider_images");
            }

            public String getShortImage() {
                return getString("short_image", null);
            }
        }

        /**
         * Each threshold is read from an upper-case key and returned unchanged, defaulting to 0;
         * the sample gives 720, 2 and 10.
         */
        public class TimeChangesThresholds extends JSONBase {

            public TimeChangesThresholds(JSONObject json) {
                super(json);
            }

            public int getDisplayBeginning() {
                return getInt("TIME_CHANGES_DISPLAY_BEGINNING", 0);
            }

            public int getFirstLevel() {
                return getInt("TIME_CHANGES_FIRST_LEVEL", 0);
            }

            public int getLastLevel() {
                return getInt("TIME_CHANGES_LAST_LEVEL", 0);
            }

        }
    }

}
