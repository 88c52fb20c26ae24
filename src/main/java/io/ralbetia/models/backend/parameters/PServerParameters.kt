/*
 * Models the server's app configuration, parsed from a JSON object and passed between Android
 * components as a Parcelable. PServerParameters holds one model per section (Contact,
 * UserSettings, AppFeatures, Feedback, SignupFeature) plus an AppState, and its JSON constructor
 * hands each sub-object to the matching nested constructor; each model keeps the JSON it was built
 * from. Each model except Feature writes to a parcel in this order: json as a string, then id,
 * then its own fields, then errorOnReadable as a count followed by key/value string pairs. Its
 * Parcel constructor reads back in the same order, so a new field must go at the same position on
 * both sides. Feature is the shared building block: a single enabled flag read from a sub-object
 * and reused by several sections.
 */
package io.ralbetia.models.backend.parameters

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.customfields.PCustomField
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.StringRepresentable
import io.ralbetia.models.frontend.getValue
import io.ralbetia.models.frontend.readValue
import org.json.JSONException
import org.json.JSONObject

/**
 * The no-argument constructor gives a usable default: empty JSON, id -1, default sections and
 * UP_TO_DATE, so partially parsed input still yields a complete object.
 */
class PServerParameters() : PModel {

    override var json: JSONObject = JSONObject()
    /**
     * Nothing in this file assigns id except the Parcel constructor, so a JSON-built instance
     * keeps -1.
     */
    override var id: Int = -1
    override var errorOnReadable: HashMap<String, String> = HashMap()

    var contact = Contact()
    var userSettings = UserSettings()
    var appFeatures = AppFeatures()
    var feedback = Feedback()
    var appState = AppState.UP_TO_DATE
    var signupFeatures: SignupFeature = SignupFeature()

    constructor(json: JSONObject) : this() {
        // The nesting means one missing or null section stops all later ones. For example, JSON
        // with contact, user and features but no feedback fills contact, userSettings and
        // appFeatures, while feedback, appState and signupFeatures keep their defaults.
        try {
            this.json = json
            // Each section is only read when the previous one is present
            readValue<JSONObject>("contact")?.let {
                contact = Contact(it)
                readValue<JSONObject>("user")?.let {
                    userSettings = UserSettings(it)
                    readValue<JSONObject>("features")?.let {
                        appFeatures = AppFeatures(it)
                        readValue<JSONObject>("feedback")?.let {
                            feedback = Feedback(it)
                            readValue<String>("app_state")?.let {
                                // The enum is chosen by matching the "app_state" string against
                                // the stringValue of each AppState constant, through the shared
                                // getValue helper.
                                appState = AppState.values().getValue(it)
                                // A null "signup" object gives a default SignupFeature. A "signup"
                                // object without custom_fields.user makes getJSONObject throw
                                // JSONException, which the catch below handles, and signupFeatures
                                // keeps its default.
                                signupFeatures = SignupFeature(readValue<JSONObject>("signup"))
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // The exception is only printed. Sections assigned before the failure keep their
            // parsed values and the rest keep their defaults.
            e.printStackTrace()
        }
    }

    /**
     * Reads must follow the exact order used by writeToParcel: json, id, contact, userSettings,
     * appFeatures, feedback, appState, signupFeatures, then the error map.
     */
    constructor(parcel: Parcel) : this() {
        // The JSON snapshot is restored by reparsing the string written first in writeToParcel.
        // Unlike in Feature, a JSONException here is not caught.
        json = JSONObject(parcel.readString())
        id = parcel.readInt()
        // A null from readParcelable leaves the default section in place, so these properties stay
        // non-null after unparcelling.
        parcel.readParcelable<Contact>(Contact::class.java.classLoader)?.let {
            contact = it
        }
        parcel.readParcelable<UserSettings>(UserSettings::class.java.classLoader)?.let {
            userSettings = it
        }
        // The class loader comes from the default AppFeatures instance rather than
        // AppFeatures::class. Both give the loader of the same class.
        parcel.readParcelable<AppFeatures>(appFeatures.javaClass.classLoader)?.let {
            appFeatures = it
        }
        parcel.readParcelable<Feedback>(Feedback::class.java.classLoader)?.let {
            feedback = it
        }
        // appState travels as its stringValue (written in writeToParcel) and is mapped back to the
        // enum the same way the JSON constructor does it.
        parcel.readString()?.let {
            appState = AppState.values().getValue(it)
        }
        parcel.readParcelable<SignupFeature>(SignupFeature::class.java.classLoader)?.let {
            signupFeatures = it
        }
        // The count written before the pairs sets how many key-then-value string reads follow.
        val numberOfError = parcel.readInt()
        repeat(numberOfError) {
            parcel.readString()?.let { key ->
                parcel.readString()?.let { value ->
                    errorOnReadable[key] = value
                }
            }
        }
    }

    /**
     * The write order must stay identical to the read order in the Parcel constructor above; a
     * Parcel holds no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
        parcel.writeInt(id)
        parcel.writeParcelable(contact, flags)
        parcel.writeParcelable(userSettings, flags)
        parcel.writeParcelable(appFeatures, flags)
        parcel.writeParcelable(feedback, flags)
        parcel.writeString(appState.stringValue)
        parcel.writeParcelable(signupFeatures, flags)
        // For example, errorOnReadable {"email" to "invalid"} writes 1, "email", "invalid".
        // HashMap iteration order does not matter because the reader puts each pair back by key.
        parcel.writeInt(errorOnReadable.size)
        errorOnReadable.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    /**
     * Returns 0 because no section writes file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Holds the contact channels and the legal and website links. The channels are nullable and
     * copied as-is, while the five link URLs default to "" and are filled through a chain of
     * checks.
     */
    class Contact() : PModel {
        override var id: Int = -1
        override var json: JSONObject = JSONObject()
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var email: String? = null
        var phone: String? = null
        var url: String? = null
        var facebookUrl: String? = null
        var twitterUrl: String? = null

        var cvgUrl = ""
        var policyUrl = ""
        var termsUrl = ""
        var websiteUrl = ""
        var gdprTermsUrl = ""

        constructor(json: JSONObject) : this() {
            this.json = json
            // These five take whatever readValue yields, so an absent value leaves the property
            // null rather than "".
            email = readValue<String>("contact_mail")
            phone = readValue<String>("contact_phone")
            url = readValue<String>("contact_url")
            facebookUrl = readValue<String>("facebook_url")
            twitterUrl = readValue<String>("twitter_url")

            // Each link is read only when the one before it is non-null. If "terms_url" is
            // missing, websiteUrl and gdprTermsUrl stay "" even when their keys are present.
            readValue<String>("cvg_link_url")?.let {
                cvgUrl = it
                readValue<String>("private_policy_url")?.let {
                    policyUrl = it
                    readValue<String>("terms_url")?.let {
                        termsUrl = it
                        readValue<String>("website_url")?.let {
                            websiteUrl = it
                            readValue<String>("gdpr_use_terms_url")?.let {
                                gdprTermsUrl = it
                            }
                        }
                    }
                }
            }

        }

        /**
         * The nullable channels are assigned straight from the parcel. The link URLs are assigned
         * only on a non-null read, so they keep "" otherwise.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            email = parcel.readString()
            phone = parcel.readString()
            url = parcel.readString()
            facebookUrl = parcel.readString()
            twitterUrl = parcel.readString()
            parcel.readString()?.let { cvgUrl = it }
            parcel.readString()?.let { policyUrl = it }
            parcel.readString()?.let { termsUrl = it }
            parcel.readString()?.let { websiteUrl = it }
            parcel.readString()?.let { gdprTermsUrl = it }
            // Reads the same count-then-pairs layout that writeToParcel produces for
            // errorOnReadable.
            val numberOfError = parcel.readInt()
            repeat(numberOfError) {
                parcel.readString()?.let { key ->
                    parcel.readString()?.let { value ->
                        errorOnReadable[key] = value
                    }
                }
            }

        }

        /**
         * Written in the same order the Parcel constructor reads: json, id, five nullable
         * channels, five links, then the error map.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeString(email)
            parcel.writeString(phone)
            parcel.writeString(url)
            parcel.writeString(facebookUrl)
            parcel.writeString(twitterUrl)
            parcel.writeString(cvgUrl)
            parcel.writeString(policyUrl)
            parcel.writeString(termsUrl)
            parcel.writeString(websiteUrl)
            parcel.writeString(gdprTermsUrl)
            parcel.writeInt(errorOnReadable.size)
            errorOnReadable.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so that Android finds the static CREATOR field that every
         * Parcelable must expose when it rebuilds instances.
         */
        companion object CREATOR : Parcelable.Creator<Contact> {
            override fun createFromParcel(parcel: Parcel): Contact {
                return Contact(parcel)
            }

            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * Login method, the private-last-name feature flag and which user identifier is used for
     * remote notifications, each with a default that applies when the JSON omits it.
     */
    class UserSettings() : PModel {

        override var json: JSONObject = JSONObject()
        override var id: Int = -1
        override var errorOnReadable: HashMap<String, String> = HashMap()


        var loginType: LoginType = LoginType.EMAIL
        var privateLastName: Feature = Feature()
        var remoteNotificationId: NotificationType = NotificationType.ID


        constructor(json: JSONObject) : this() {
            this.json = json
            // privateLastName and remoteNotificationId are read only inside this block, so a
            // missing "login_type" leaves all three at their defaults. Passing a null
            // "private_last_name" gives a disabled Feature.
            readValue<String>("login_type")?.let {
                loginType = LoginType.values().getValue(it)
                privateLastName = Feature(readValue<JSONObject>("private_last_name"))
                readValue<String>("remote_notification_user_id")?.let {
                    remoteNotificationId = NotificationType.values().getValue(it)
                }
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            // Enums are parcelled as their stringValue and matched back here. A null string keeps
            // the default.
            parcel.readString()?.let {
                loginType = LoginType.values().getValue(it)
            }
            parcel.readParcelable<Feature>(Feature::class.java.classLoader)?.let {
                privateLastName = it
            }
            parcel.readString()?.let {
                remoteNotificationId = NotificationType.values().getValue(it)
            }
            val numberOfError = parcel.readInt()
            repeat(numberOfError) {
                parcel.readString()?.let { key ->
                    parcel.readString()?.let { value ->
                        errorOnReadable[key] = value
                    }
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            // loginType and remoteNotificationId are written as their stringValue, which the
            // Parcel constructor maps back to the enum.
            parcel.writeString(loginType.stringValue)
            parcel.writeParcelable(privateLastName, flags)
            parcel.writeString(remoteNotificationId.stringValue)
            parcel.writeInt(errorOnReadable.size)
            errorOnReadable.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserSettings> {
            override fun createFromParcel(parcel: Parcel): UserSettings {
                return UserSettings(parcel)
            }

            override fun newArray(size: Int): Array<UserSettings?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * stringValue is the text that appears in "login_type" and in the parcel.
         */
        enum class LoginType(override val stringValue: String) : StringRepresentable {
            EMAIL("email"),
            PHONE_NUMBER("phone_number");
        }

        /**
         * stringValue is the text matched against "remote_notification_user_id".
         */
        enum class NotificationType(override val stringValue: String) : StringRepresentable {
            EMAIL("email"),
            ID("id");
        }

    }

    /**
     * Seven on/off app features. The default constructor leaves them all null, but the JSON
     * constructor always assigns a Feature, so a missing key becomes a disabled Feature rather
     * than null.
     */
    class AppFeatures() : PModel {

        override var json: JSONObject = JSONObject()
        override var id: Int = -1
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var favorites: Feature? = null
        var callDriver: Feature? = null
        var bookingByDriver: Feature? = null
        var removePassenger: Feature? = null
        var callCustomer: Feature? = null
        var callCentral: Feature? = null
        var earlyDropoff: Feature? = null


        constructor(json: JSONObject) : this() {
            this.json = json
            favorites = Feature(readValue<JSONObject>("favorites"))
            callDriver = Feature(readValue<JSONObject>("call_driver"))
            bookingByDriver = Feature(readValue<JSONObject>("booking_driver"))
            removePassenger = Feature(readValue<JSONObject>("remove_passenger"))
            callCustomer = Feature(readValue<JSONObject>("call_customer"))
            callCentral = Feature(readValue<JSONObject>("call_central"))
            earlyDropoff = Feature(readValue<JSONObject>("early_dropoff"))
        }

        /**
         * Each Feature is assigned directly from readParcelable, so a property that was null when
         * written comes back null.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            favorites = parcel.readParcelable(Feature::class.java.classLoader)
            callDriver = parcel.readParcelable(Feature::class.java.classLoader)
            bookingByDriver = parcel.readParcelable(Feature::class.java.classLoader)
            removePassenger = parcel.readParcelable(Feature::class.java.classLoader)
            callCustomer = parcel.readParcelable(Feature::class.java.classLoader)
            callCentral = parcel.readParcelable(Feature::class.java.classLoader)
            earlyDropoff = parcel.readParcelable(Feature::class.java.classLoader)
            val numberOfError = parcel.readInt()
            repeat(numberOfError) {
                parcel.readString()?.let { key ->
                    parcel.readString()?.let { value ->
                        errorOnReadable[key] = value
                    }
                }
            }
        }

        /**
         * writeParcelable accepts null here, which keeps default-constructed instances parcelable.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeParcelable(favorites, flags)
            parcel.writeParcelable(callDriver, flags)
            parcel.writeParcelable(bookingByDriver, flags)
            parcel.writeParcelable(removePassenger, flags)
            parcel.writeParcelable(callCustomer, flags)
            parcel.writeParcelable(callCentral, flags)
            parcel.writeParcelable(earlyDropoff, flags)
            parcel.writeInt(errorOnReadable.size)
            errorOnReadable.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AppFeatures> {
            override fun createFromParcel(parcel: Parcel): AppFeatures {
                return AppFeatures(parcel)
            }

            override fun newArray(size: Int): Array<AppFeatures?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Three rating and voting feature flags. Unlike AppFeatures they are non-null from the start,
     * and a missing key gives a disabled Feature.
     */
    class Feedback() : PModel {

        override var json: JSONObject = JSONObject()
        override var id: Int = -1
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var rateDriver = Feature()
        var rateRide = Feature()
        var voteForBusLines = Feature()

        constructor(json: JSONObject) : this() {
            this.json = json
            rateDriver = Feature(readValue<JSONObject>("rate_driver"))
            rateRide = Feature(readValue<JSONObject>("rate_ride"))
            voteForBusLines = Feature(readValue<JSONObject>("vote_for_bus_lines"))
        }

        /**
         * A null read keeps the default disabled Feature, so these properties stay non-null after
         * unparcelling.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            parcel.readParcelable<Feature>(Feature::class.java.classLoader)?.let {
                rateDriver = it
            }
            parcel.readParcelable<Feature>(Feature::class.java.classLoader)?.let {
                rateRide = it
            }
            parcel.readParcelable<Feature>(Feature::class.java.classLoader)?.let {
                voteForBusLines = it
            }

            val numberOfError = parcel.readInt()
            repeat(numberOfError) {
                parcel.readString()?.let { key ->
                    parcel.readString()?.let { value ->
                        errorOnReadable[key] = value
                    }
                }
            }
        }

        /**
         * Written in the order rateDriver, rateRide, voteForBusLines, which the Parcel constructor
         * relies on.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeParcelable(rateDriver, flags)
            parcel.writeParcelable(rateRide, flags)
            parcel.writeParcelable(voteForBusLines, flags)
            parcel.writeInt(errorOnReadable.size)
            errorOnReadable.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Feedback> {
            override fun createFromParcel(parcel: Parcel): Feedback {
                return Feedback(parcel)
            }

            override fun newArray(size: Int): Array<Feedback?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Signup configuration. It has no primary constructor, so each secondary constructor delegates
     * explicitly, and user defaults to an empty PCustomField.
     */
    class SignupFeature : PModel {

        override var json: JSONObject = JSONObject()
        override var id: Int = -1
        override var errorOnReadable: HashMap<String, String> = HashMap()

        var user = PCustomField()


        constructor() : super()

        /**
         * JSONException is declared because getUserCustomFields uses getJSONObject, which throws
         * when a key is missing or is not an object. A null json leaves every default untouched.
         */
        @Throws(JSONException::class)
        constructor(json: JSONObject?) : super() {
            json?.let {
                this.json = it
                // The PCustomField is built only from the nested object at custom_fields.user, not
                // from the whole signup object.
                user = PCustomField(getUserCustomFields(it))
            }
        }

        /**
         * A null parcelled PCustomField keeps the default instance in user.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            parcel.readParcelable<PCustomField>(PCustomField::class.java.classLoader)?.let {
                user = it
            }

            val numberOfError = parcel.readInt()
            repeat(numberOfError) {
                parcel.readString()?.let { key ->
                    parcel.readString()?.let { value ->
                        errorOnReadable[key] = value
                    }
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeParcelable(user, flags)
            parcel.writeInt(errorOnReadable.size)
            errorOnReadable.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }


        /**
         * Navigates custom_fields then user. Either step throws JSONException if its key is
         * absent.
         */
        private fun getUserCustomFields(json: JSONObject): JSONObject {
            return json.getJSONObject("custom_fields")
                .getJSONObject("user")
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SignupFeature> {
            override fun createFromParcel(parcel: Parcel): SignupFeature {
                return SignupFeature(parcel)
            }

            override fun newArray(size: Int): Array<SignupFeature?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * A single enabled flag. It is open, as is isEnable, so subclasses can extend or override it.
     */
    open class Feature() : PModel {

        override var json: JSONObject = JSONObject()
        override var id: Int = -1
        override var errorOnReadable: HashMap<String, String> = HashMap()

        open var isEnable = false

        /**
         * A null object, or a missing or null "enabled", leaves json empty or isEnable false. For
         * example, {"enabled": true} sets isEnable to true.
         */
        constructor(jsonObject: JSONObject?) : this() {
            jsonObject?.let {
                this.json = it
                readValue<Boolean>("enabled")?.let {
                    isEnable = it
                }
            }
        }

        /**
         * If the JSON string fails to parse, the exception is printed and id and isEnable keep
         * their defaults.
         */
        constructor(parcel: Parcel) : this() {
            try {
                json = JSONObject(parcel.readString())
                id = parcel.readInt()
                // The flag travels as a byte: 1 for true, 0 for false. Any non-zero byte reads
                // back as true.
                isEnable = parcel.readByte() != 0.toByte()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Unlike the other models, Feature writes no error map, so its layout is only json, id and
         * the flag byte.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(json.toString())
            parcel.writeInt(id)
            parcel.writeByte(if (isEnable) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Feature> {
            override fun createFromParcel(parcel: Parcel): Feature {
                return Feature(parcel)
            }

            override fun newArray(size: Int): Array<Feature?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Lets Android rebuild a PServerParameters from a parcel. It also scopes AppState, which the
     * outer class uses unqualified.
     */
    companion object CREATOR : Parcelable.Creator<PServerParameters> {

        override fun createFromParcel(parcel: Parcel): PServerParameters {
            return PServerParameters(parcel)
        }

        override fun newArray(size: Int): Array<PServerParameters?> {
            return arrayOfNulls(size)
        }

        /**
         * Each stringValue equals its constant name and is what both "app_state" and the parcel
         * carry.
         */
        enum class AppState(override val stringValue: String) : StringRepresentable {
            UP_TO_DATE("UP_TO_DATE"),
            UPDATE_NEEDED("UPDATE_NEEDED"),
            UPDATE_RECOMMENDED("UPDATE_RECOMMENDED");
        }

    }

}
