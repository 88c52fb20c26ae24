/*
 * Models a territory's settings as a tree of Parcelable objects. PTerritoryParameters holds a key,
 * tags and four nested sections (booking, zone, geography, payment), and each section is parsed
 * from its own sub-object of the JSON it is given. Parsing is lenient: the OrNull lookups feed
 * defaults, and several constructors stop at the first missing key, so later fields keep their
 * initial values. Every Parcel constructor reads fields in exactly the order its writeToParcel
 * writes them, and nested sections are rebuilt through their own CREATOR objects. Top-level
 * helpers compare dates by calendar day and drop past dates from lists.
 */
package io.ralbetia.models.backend.parameters

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.Modules
import io.ralbetia.models.frontend.PModel
import io.ralbetia.models.frontend.toDate
import io.ralbetia.models.frontend.getBooleanOrNull
import io.ralbetia.models.frontend.getDoubleOrNull
import io.ralbetia.models.frontend.getIntOrNull
import io.ralbetia.models.frontend.getJSONArrayOrNull
import io.ralbetia.models.frontend.getJSONObjectOrNull
import io.ralbetia.models.frontend.getStringOrNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The no-arg constructor supplies every default that a partial JSON parse leaves in place; both
 * secondary constructors delegate to it first.
 */
class PTerritoryParameters() : PModel {

    /**
     * Stays -1 after JSON parsing; within this class only the Parcel constructor assigns it, from
     * the value writeToParcel stored.
     */
    override var id: Int = -1

    override var json = JSONObject()

    /**
     * Nothing in this class fills it from JSON; it is carried through a parcel as a count followed
     * by key/value string pairs.
     */
    override var errorOnReadable: HashMap<String, String> = hashMapOf()

    //Territory parameters////////////////////

    var territoryKey: String = ""
    var territoryTags: List<String> = arrayListOf()

    var bookingFeatures = BookingFeatures()
    var zoneInfos: ZoneInfos = ZoneInfos()
    var geography: Geography = Geography()
    var paymentFeatures: PaymentFeatures = PaymentFeatures()
    /**
     * Null unless JSON parsing reaches the extras step; a null value is written to the parcel and
     * read back as null.
     */
    var extras: Modules? = null

    /**
     * Each `?: return` ends construction early. With no territory_key nothing else is filled and
     * isTerritoryKeyNull() reports true; with a key but no territory_tags, the key is kept while
     * the tags and all four sections keep their defaults. A JSONException is printed and likewise
     * leaves the remaining fields at their defaults.
     */
    constructor(json: JSONObject) : this() {
        try {
            // json is set before any lookup because the OrNull helpers are called on this object
            // rather than on the parameter.
            this.json = json
            this.territoryKey = this.getStringOrNull("territory_key") ?: return
            val territoryTagsJSONArray = this.getJSONArrayOrNull("territory_tags") ?: return
            this.territoryTags = ArrayList<String>().apply {
                for (i in 0 until territoryTagsJSONArray.length()) {
                    // Each tag must be a JSON string for this cast to succeed.
                    this += territoryTagsJSONArray[i] as String
                }
            }
            // The sub-object may be null; the four section classes below check for null and then
            // keep their own defaults.
            this.bookingFeatures = BookingFeatures(this.getJSONObjectOrNull("booking"))
            this.zoneInfos = ZoneInfos(this.getJSONObjectOrNull("zone_infos"))
            this.geography = Geography(this.getJSONObjectOrNull("geography"))
            this.paymentFeatures = PaymentFeatures(getJSONObjectOrNull("payment"))
            this.extras = Modules(getJSONObjectOrNull("extras"))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes; a change on one side without the other
     * shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        // The !! holds for parcels produced by writeToParcel, which always writes json.toString().
        json = JSONObject(parcel.readString()!!)
        id = parcel.readInt()
        parcel.readString()?.let { territoryKey = it }
        parcel.createStringArrayList()?.let { territoryTags = it }
        // readParcelable gives null only when null was written; the let then keeps the default
        // section.
        parcel.readParcelable<BookingFeatures>(BookingFeatures::class.java.classLoader)?.let { bookingFeatures = it }
        parcel.readParcelable<ZoneInfos>(ZoneInfos::class.java.classLoader)?.let { zoneInfos = it }
        parcel.readParcelable<Geography>(Geography::class.java.classLoader)?.let { geography = it }
        parcel.readParcelable<PaymentFeatures>(PaymentFeatures::class.java.classLoader)?.let { paymentFeatures = it }
        extras = parcel.readParcelable(Modules::class.java.classLoader)
        // Runs once per stored entry; for example, a stored count of 2 reads key, value, key,
        // value.
        repeat((0 until parcel.readInt()).count()) {
            val key = parcel.readString()
            if (key != null) {
                val value = parcel.readString()
                if (value != null) {
                    errorOnReadable[key] = value
                }
            }
        }
    }

    /**
     * Layout: json text, id, key, tag list, the four sections, extras (possibly null), then the
     * error map size and its pairs.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json.toString())
        dest.writeInt(id)
        dest.writeString(territoryKey)
        dest.writeStringList(territoryTags)
        dest.writeParcelable(bookingFeatures, flags)
        dest.writeParcelable(zoneInfos, flags)
        dest.writeParcelable(geography, flags)
        dest.writeParcelable(paymentFeatures, flags)
        dest.writeParcelable(extras, flags)
        dest.writeInt(errorOnReadable.size)
        // HashMap iteration order is not fixed, but each key is written directly before its value,
        // so the reader rebuilds the same map.
        errorOnReadable.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * True while territoryKey still equals its empty default, either because territory_key was
     * missing or because the JSON gave an empty string.
     */
    fun isTerritoryKeyNull(): Boolean = this.territoryKey == ""


    /**
     * Numeric limits are -1 whenever their key is absent, so callers must treat -1 as unset.
     */
    class BookingFeatures() : PModel {

        override var id = -1

        override var json = JSONObject()

        override var errorOnReadable: HashMap<String, String> = hashMapOf()

        var maxBookingDay: Int = -1

        var maxSeatsInBus: Int = -1

        var cancellationThreshold: Int = -1

        var multidate = Multidate()

        var multinode = PServerParameters.Feature()

        var changeBookingSeat = PServerParameters.Feature()

        var availableServices: List<Date> = arrayListOf()

        /**
         * Unlike the root, missing keys here don't stop parsing: ints fall back to -1, the nested
         * features receive whatever sub-object exists (possibly null), and a missing date array
         * yields an empty list.
         */
        constructor(json: JSONObject?) : this() {
            if (json != null) {
                try {
                    this.json = json
                    this.maxBookingDay = this.getIntOrNull("max_booking_day") ?: -1
                    this.maxSeatsInBus = this.getIntOrNull("max_seats_in_bus") ?: -1
                    this.cancellationThreshold = this.getIntOrNull("cancellation_threshold") ?: -1
                    this.multidate = Multidate(this.getJSONObjectOrNull("multi_date"))
                    this.multinode = PServerParameters.Feature(this.getJSONObjectOrNull("multinode"))
                    this.changeBookingSeat = PServerParameters.Feature(this.getJSONObjectOrNull("change_booking_seats"))
                    availableServices = ArrayList<Date>().apply {
                        val datesJSONArray = this@BookingFeatures.getJSONArrayOrNull("all_available_services") ?: JSONArray()
                        for (i in 0 until datesJSONArray.length()) {
                            // Each entry must be a JSON string; it is turned into a Date by
                            // toDate.
                            this += (datesJSONArray[i] as String).toDate()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Reads changeBookingSeat before multinode, the reverse of declaration order, because
         * writeToParcel writes them that way.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            maxBookingDay = parcel.readInt()
            maxSeatsInBus = parcel.readInt()
            cancellationThreshold = parcel.readInt()
            parcel.readParcelable<Multidate>(Multidate::class.java.classLoader)?.let { multidate = it }
            parcel.readParcelable<PServerParameters.Feature>(PServerParameters.Feature::class.java.classLoader)?.let { changeBookingSeat = it }
            parcel.readParcelable<PServerParameters.Feature>(PServerParameters.Feature::class.java.classLoader)?.let { multinode = it }
            // Dates travel as epoch milliseconds, so Date(0) is written as 0L and restored as
            // Date(0).
            parcel.createLongArray()?.let { times -> availableServices = times.map { Date(it) } }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeInt(id)
            dest.writeInt(maxBookingDay)
            dest.writeInt(maxSeatsInBus)
            dest.writeInt(cancellationThreshold)
            dest.writeParcelable(multidate, flags)
            dest.writeParcelable(changeBookingSeat, flags)
            dest.writeParcelable(multinode, flags)
            dest.writeLongArray(availableServices.map { it.time }.toLongArray())
        }

        override fun describeContents(): Int = 0

        /**
         * The root's readParcelable<BookingFeatures> call resolves through this object, which
         * delegates to the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<BookingFeatures> {
            override fun createFromParcel(parcel: Parcel): BookingFeatures {
                return BookingFeatures(parcel)
            }

            override fun newArray(size: Int): Array<BookingFeatures?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * maxBookingDates stays -1 when max_bookable_dates is absent.
     */
    class Multidate() : PServerParameters.Feature() {

        override var isEnable: Boolean = false

        override var json = JSONObject()

        var maxBookingDates: Int = -1

        constructor(jsonObject: JSONObject?) : this() {
            if (jsonObject != null) {
                try {
                    this.json = jsonObject
                    // If enabled is missing, parsing stops here, leaving isEnable false and
                    // maxBookingDates -1 even when max_bookable_dates is present.
                    val isEnable = this@Multidate.getBooleanOrNull("enabled") ?: return
                    this.isEnable = isEnable

                    this.maxBookingDates = getIntOrNull("max_bookable_dates") ?: -1
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString()!!)
            // The flag travels as one byte, written as 1 or 0; any non-zero byte reads as true.
            isEnable = parcel.readByte() != 0.toByte()
            maxBookingDates = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeByte(if (isEnable) 1 else 0)
            dest.writeInt(maxBookingDates)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Multidate> {
            override fun createFromParcel(parcel: Parcel): Multidate {
                return Multidate(parcel)
            }

            override fun newArray(size: Int): Array<Multidate?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * webUrl defaults to an empty string, while the single-URL fields below start as null.
     */
    class ZoneInfos() : PModel {

        override var id = -1

        override var json = JSONObject()


        override var errorOnReadable: HashMap<String, String> = hashMapOf()

        var webUrl = ""

        var sliderImagesUrl: List<String> = arrayListOf()

        var backgroundImageUrl: String? = null

        var shortImageUrl: String? = null

        var zoneInfoURL: String? = null

        var serviceInfoURL: String? = null

        var linesInfoURL: String? = null

        constructor(json: JSONObject?) : this() {
            if (json != null) {
                try {
                    this.json = json
                    // background_image_url is read first, so it survives when web_url is missing
                    // and the next line's `?: return` ends parsing with the slider list and the
                    // remaining URLs unset.
                    this.backgroundImageUrl = this.getStringOrNull("background_image_url")
                    this.webUrl = this.getStringOrNull("web_url") ?: return
                    this.sliderImagesUrl = ArrayList<String>().apply {
                        // A missing slider array gives an empty list; each element must be a JSON
                        // string.
                        val sliderJSONArray = getJSONArrayOrNull("slider_images_url") ?: JSONArray()
                        for (i in 0 until sliderJSONArray.length()) {
                            this += sliderJSONArray[i] as String
                        }
                    }
                    this.shortImageUrl = this.getStringOrNull("short_image_url")
                    // When the key is missing, the field keeps its current value, which is null on
                    // a freshly built object.
                    this.zoneInfoURL = this.getStringOrNull("zone_info_url") ?: this.zoneInfoURL
                    this.serviceInfoURL = this.getStringOrNull("service_info_url") ?: this.serviceInfoURL
                    this.linesInfoURL = this.getStringOrNull("busline_info_url")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The order here must match writeToParcel: json, background image, web url, slider list,
         * short image, zone info url, service info url, lines info url.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString()!!)
            backgroundImageUrl = parcel.readString()
            parcel.readString()?.let { webUrl = it }
            parcel.createStringArrayList()?.let { sliderImagesUrl = it }
            shortImageUrl = parcel.readString()
            zoneInfoURL = parcel.readString()
            serviceInfoURL = parcel.readString()
            linesInfoURL = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeString(backgroundImageUrl)
            dest.writeString(webUrl)
            dest.writeStringList(sliderImagesUrl)
            dest.writeString(shortImageUrl)
            dest.writeString(zoneInfoURL)
            dest.writeString(serviceInfoURL)
            dest.writeString(linesInfoURL)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ZoneInfos> {
            override fun createFromParcel(parcel: Parcel): ZoneInfos {
                return ZoneInfos(parcel)
            }

            override fun newArray(size: Int): Array<ZoneInfos?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * defaultLat and defaultLng start at 0.0 and keep it when their keys are missing.
     */
    class Geography() : PModel {

        override var id = -1

        override var json = JSONObject()

        override var errorOnReadable: HashMap<String, String> = hashMapOf()

        var areaName = ""

        var defaultLat = 0.0

        var defaultLng = 0.0

        constructor(json: JSONObject?) : this() {
            if (json != null) {
                try {
                    this.json = json
                    // Keys are required in order: without area_name no coordinates are read, and
                    // without default_latitude the longitude is skipped too, leaving both at 0.0.
                    this.areaName = this@Geography.getStringOrNull("area_name") ?: return
                    this.defaultLat = this.getDoubleOrNull("default_latitude") ?: return
                    this.defaultLng = this.getDoubleOrNull("default_longitude") ?: return
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString())
            id = parcel.readInt()
            parcel.readString()?.let { areaName = it }
            // Doubles are written raw, so coordinates round-trip exactly.
            defaultLat = parcel.readDouble()
            defaultLng = parcel.readDouble()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeInt(id)
            dest.writeString(areaName)
            dest.writeDouble(defaultLat)
            dest.writeDouble(defaultLng)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Geography> {
            override fun createFromParcel(parcel: Parcel): Geography {
                return Geography(parcel)
            }

            override fun newArray(size: Int): Array<Geography?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Groups a top-level enabled flag, a currency and five sub-features, each falling back to a
     * fresh default object.
     */
    class PaymentFeatures() : PServerParameters.Feature() {

        override var isEnable: Boolean = false

        override var json = JSONObject()

        var currency = ""

        var promoCode = PServerParameters.Feature()

        var onBoard = PServerParameters.Feature()

        var creditCard = PServerParameters.Feature()

        var credit = PServerParameters.Feature()

        var referral = Referral()

        constructor(jsonObject: JSONObject?) : this() {
            if (jsonObject != null) {
                try {
                    this.json = jsonObject
                    // Each key gates the next. For example, an object with enabled, currency and
                    // promocode but no onboard gets promoCode parsed, while onBoard, creditCard,
                    // credit and referral keep their defaults. The `?: return` inside each
                    // constructor argument exits before any Feature is built.
                    this.isEnable = getBooleanOrNull("enabled") ?: return
                    this.currency = this.getStringOrNull("currency") ?: return
                    this.promoCode = PServerParameters.Feature(this.getJSONObjectOrNull("promocode") ?: return)
                    this.onBoard = PServerParameters.Feature(this.getJSONObjectOrNull("onboard") ?: return)
                    this.creditCard = PServerParameters.Feature(this.getJSONObjectOrNull("creditcard") ?: return)
                    this.credit = PServerParameters.Feature(this.getJSONObjectOrNull("credit") ?: return)
                    this.referral = Referral(this.getJSONObjectOrNull("referral") ?: return)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Order matches writeToParcel: json, flag byte, currency, then promoCode, onBoard,
         * creditCard, credit and referral.
         */
        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString()!!)
            isEnable = parcel.readByte() != 0.toByte()
            parcel.readString()?.let { currency = it }
            parcel.readParcelable<PServerParameters.Feature>(PServerParameters.Feature::class.java.classLoader)?.let { promoCode = it }
            parcel.readParcelable<PServerParameters.Feature>(PServerParameters.Feature::class.java.classLoader)?.let { onBoard = it }
            parcel.readParcelable<PServerParameters.Feature>(PServerParameters.Feature::class.java.classLoader)?.let { creditCard = it }
            parcel.readParcelable<PServerParameters.Feature>(PServerParameters.Feature::class.java.classLoader)?.let { credit = it }
            parcel.readParcelable<Referral>(Referral::class.java.classLoader)?.let { referral = it }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeByte(if (isEnable) 1 else 0)
            dest.writeString(currency)
            dest.writeParcelable(promoCode, flags)
            dest.writeParcelable(onBoard, flags)
            dest.writeParcelable(creditCard, flags)
            dest.writeParcelable(credit, flags)
            dest.writeParcelable(referral, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PaymentFeatures> {
            override fun createFromParcel(parcel: Parcel): PaymentFeatures {
                return PaymentFeatures(parcel)
            }

            override fun newArray(size: Int): Array<PaymentFeatures?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * sponsorBalance starts at -1 and referralImage at an empty string.
     */
    class Referral() : PServerParameters.Feature() {

        override var isEnable: Boolean = false

        override var json = JSONObject()

        var sponsorBalance = -1

        var referralImage = ""

        constructor(jsonObject: JSONObject) : this() {
            try {
                this.json = jsonObject
                // A missing enabled flag stops everything; a missing sponsor_balance_gift_value
                // leaves the balance at -1 and the image empty.
                this.isEnable = getBooleanOrNull("enabled") ?: return
                this.sponsorBalance = this.getIntOrNull("sponsor_balance_gift_value") ?: return
                this.referralImage = this.getStringOrNull("referral_image_url") ?: return
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        constructor(parcel: Parcel) : this() {
            json = JSONObject(parcel.readString()!!)
            isEnable = parcel.readByte() != 0.toByte()
            sponsorBalance = parcel.readInt()
            // referralImage is the last field read, so the `?: return` only keeps the empty
            // default when a null string was read.
            referralImage = parcel.readString() ?: return
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(json.toString())
            dest.writeByte(if (isEnable) 1 else 0)
            dest.writeInt(sponsorBalance)
            dest.writeString(referralImage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Referral> {
            override fun createFromParcel(parcel: Parcel): Referral {
                return Referral(parcel)
            }

            override fun newArray(size: Int): Array<Referral?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcel lookups for PTerritoryParameters resolve through this CREATOR; newArray returns an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<PTerritoryParameters> {
        override fun createFromParcel(parcel: Parcel): PTerritoryParameters {
            return PTerritoryParameters(parcel)
        }

        override fun newArray(size: Int): Array<PTerritoryParameters?> {
            return arrayOfNulls(size)
        }
    }

}

/**
 * Formats both dates as day/month/year in the default time zone and compares the text. For
 * example, 00:10 and 23:50 on one day match, while 23:50 and 00:10 the next day differ although
 * they are only 20 minutes apart.
 */
fun Date.isSameDay(from:Date):Boolean {
    val sdf = SimpleDateFormat("dd/MM/yyyy")
    return sdf.format(this) == sdf.format(from)
}
/**
 * Same calendar-day test as isSameDay, as a plain function; swapping the arguments gives the same
 * result.
 */
fun compareDateDays(from:Date, to:Date):Boolean {
    val sdf = SimpleDateFormat("dd/MM/yyyy")
    val fromString = sdf.format(from)
    val toString = sdf.format(to)
    return fromString == toString
}
/**
 * Scans in order and returns on the first date that falls on the same calendar day as `of`; an
 * empty list gives false.
 */
fun List<Date>.containsDay(of: Date): Boolean {
    this.forEach {
        if (it.isSameDay(of))
            return true
    }
    return false
}
/**
 * Same result as between.containsDay(and), built on compareDateDays.
 */
fun compareDays(between: List<Date>, and: Date): Boolean {
    between.forEach {
        if (compareDateDays(it, and))
            return true
    }
    return false
}
/**
 * Keeps dates at or after the current instant, in their original order; a new Date() is taken for
 * each comparison.
 */
fun List<Date>.futuresOnly(): List<Date> {
    val result = mutableListOf<Date>()
    this.forEach {
        // A date earlier today fails this test and is dropped, unlike in excludePastDays.
        if (it >= Date())
            result.add(it)
    }
    return result
}
fun excludePastDays(from: List<Date>): List<Date> {
    val result = mutableListOf<Date>()
    // Example: called at 12:00, a date 9 hours earlier has a difference of 0 days and is kept,
    // while one 25 hours earlier has a difference of 1 and is dropped. The test counts elapsed
    // hours, not calendar days, so a date 23 hours earlier on the previous day is still kept.
    from.forEach {
        // Keeps future dates and any date less than one whole day in the past, so a date a few
        // hours in the past is kept too.
        if (it >= Date() || getDaysDifference(Date(), it) == 0L)
            result.add(it)
    }
    return result
}
// Absolute number of whole days between the two dates
fun getDaysDifference(date1: Date, date2: Date): Long {
    // Taking the absolute value makes the argument order irrelevant.
    val diff = Math.abs(date2.time - date1.time)
    // DAYS.convert truncates: 86,399,999 ms gives 0, 86,400,000 ms gives 1, and 129,600,000 ms (36
    // hours) gives 1.
    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
}
