package io.ralbetia.api

import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PCustomerBooking
import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PDriverService
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PMarketingEvent
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPlace
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.PRideHistory
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PServerParameters.UserSettings
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.models.frontend.payment.toJson
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox

import kotlinx.coroutines.CoroutineDispatcher

import org.json.JSONObject

import java.util.Date
import java.util.Locale

/** Handle all the backend calls
 * @param parameters   General Ralbetia parameters. **/
class PAPIManager(private val parameters: RalbetiaGeneralParameters) {

    /**
     * Path segments appended to the server URL by callRalbetiaAPI; some calls also prefix a booking
     * ID or suffix a territory code, so these values must stay free of leading or trailing
     * slashes.
     */
    companion object {
        // Authent, signup and all that stuff
        private const val SIGNUP = "signup"
        /**
         * Sign-in and sign-up calls pass no token, since the user has none yet; almost every other
         * call forces parameters.token with !! and throws if it is null.
         */
        private const val SIGNIN = "signin"
        private const val RESET_PASSWORD_EMAIL = "reset-user-password-email"
        private const val RESET_USER_PASSWORD = "reset-user-password"
        private const val UPDATE_USER_PASSWORD = "update-user-password"
        private const val UPDATE_USER_PROFILE = "update-user-profile"
        private const val DELETE_CUSTOMER_ACCOUNT = "delete-customer-account"
        private const val GET_SERVICE_ZONES = "get-service-zones"
        private const val GET_TERRITORY_PARAMETERS = "get-territory-parameters"
        private const val GET_PARAMETERS = "get-parameters"
        private const val QUICK_SIGNUP = "quick-signup"
        private const val VALIDATE_PHONE_NUMBER = "validate-phone-number"
        private const val GET_PHONE_NUMBER_VALIDATION_CODE = "get-phone-number-validation-code"
        private const val PERMANENCE_CONTACT = "permanence-contact"

        // Paths
        private const val GET_RIDES = "get-rides"
        private const val GET_RIDES_MULTINODE = "get-rides-multinode"
        private const val SEARCH_NODES = "search-nodes"
        private const val GET_SEARCH_REQUEST = "get-search-request"

        // Bookings
        private const val VALIDATE_BOOKING = "validate-booking"
        private const val GET_CURRENT_RESERVATION_INFOS = "get-current-reservation-infos"
        private const val GET_BOOKING_LAST_UPDATE = "get-booking-last-update"
        private const val GET_CUSTOMER_LAST_BOOKINGS = "get-customer-last-bookings"
        private const val GET_CUSTOMER_NEXT_BOOKINGS = "get-customer-next-reservations"
        private const val GET_CUSTOMER_PAST_RESERVATIONS = "get-customer-past-reservations"
        private const val GET_CUSTOMER_PROFILE = "get-customer-profile"
        private const val GET_CUSTOMER_CANCELLED_RESERVATIONS = "get-customer-cancelled-reservations"
        private const val RATE_PAST_RESERVATION = "rate-past-reservation"
        private const val CHANGE_BOOKING_SEARCH = "change-booking-search"
        private const val CHANGE_BOOKING_SEAT = "change-booking-seats"
        private const val CHANGE_BOOKING_VALIDATE = "change-booking-validate"
        private const val CANCEL_RESERVATION = "cancel-reservation"
        private const val GET_CANCELLATION_REASONS = "get-cancellation-reasons"
        private const val COMMENT_CANCELLED_RESERVATIONS = "comment-cancelled-reservation"
        /**
         * Page size shared by the next, past and cancelled booking lists and by the driver service
         * lists, so changing it changes every paginated call at once.
         */
        private const val LIMIT_PAGINATION = 10

        private const val GET_MARKETING_EVENTS = "get-current-inapp-notifications"
        private const val VOTE_FOR_BUS_LINE = "vote-for-bus-line"

        // Driver
        private const val GET_DRIVER_PROFILE = "get-driver-profile"
        private const val START_DRIVER_SERVICE = "start-driver-service"
        private const val GET_CURRENT_DRIVER_SERVICE = "get-current-driver-service"
        private const val GET_DRIVER_NEXT_SERVICES = "get-driver-next-services"
        private const val GET_DRIVER_PAST_SERVICES = "get-driver-past-services"
        private const val GET_DRIVER_CANCELLED_SERVICES = "get-driver-cancelled-services"
        private const val GET_DRIVER_SERVICE_DETAILS = "get-driver-service-places"

        /**
         * One path serves three calls: a plain sync, a sync with pickups, dropoffs and absents,
         * and a parking sync. Only the body differs between them.
         */
        private const val SYNC_DRIVER_PLACES = "sync-driver-places"
        private const val DRIVER_INSERTION_PASSENGER = "driver-insertion-passenger"
        private const val CONFIRM_DRIVER_DEVIATION = "confirm-driver-deviation"
        private const val UPDATE_DRIVER_LOCATION = "update-driver-location"

        // Favorites
        private const val SET_FAVORITE = "set-favorite"
        private const val GET_FAVORITE = "get-favorite"

        // Payments
        private const val PURCHASE_CREDIT = "purchase-credit"
        /**
         * This is the only path that contains a slash. It is passed through as written, so the
         * caller builds a two-segment URL here.
         */
        private const val GET_CREDIT_BALANCE = "payment/get-credit-balance"
        private const val GET_PURCHASE_CREDIT_CONDITIONS = "get-credit-purchase-conditions"
        private const val CHECK_PROMO_CODE = "check-promo-code"

        // Errors code
        const val CODE_UNBOOKABLE_LINE = 745
    }

    /** Call the Ralbetia API.
     * @param  token Customer or Driver token. Is null for signin and signup request
     * @param  callType Verb of the request. POST or GET
     * @param  functionName Path to add to the build URL
     * @param  getParams GET parameters dictionnary
     * @param  postParams POST parameters dictionnary
     * @param  dispatcher (Optional) Dispatcher to be used by the async task. Useful to change
     * a crucial request priority. If null, return the default dispatcher.
     * @param  success Completion block when the call success.
     * Return a JSONObject: Response content from the backend
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode], JSON[response data]     **/
    private fun callRalbetiaAPI(
            token               : String? = null,
            callType            : HTTPVerb,
            functionName        : String,
            getParams           : HashMap<String, Any>? = null,
            postParams          : HashMap<String, Any>? = null,
            dispatcher          : CoroutineDispatcher? = null,
            success             : ((JSONObject)->Unit),
            failure             : ((String, Int, JSONObject?)->Unit)
    ) = parameters.builder.ralbetiaCall(
            token          = token,
            callType       = callType,
            userType       = parameters.userType,
            domain         = parameters.serverUrl,
            territory      = parameters.serverTerritory,
            appVersion     = parameters.appVersion,
            functionName   = functionName,
            getParams      = getParams,
            postParams     = postParams,
            dispatcher     = dispatcher,
            success        = success,
            failure        = failure
    )

    /** Sign In the user.
     * @param  type LoginType phone or email
     * @param  identifier  Login ID - Phone number or email of the user
     * @param  password  Password of the user
     * @param  success  Completion block when the call success.
     * Return : String [Firebase customer token]
     * @param  failure  Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode], JSON[response data]     **/
    fun logIn(
            type       : UserSettings.LoginType,
            identifier : String,
            password   : String,
            success    : (String)->Unit,
            failure    : (String, Int, JSONObject?)->Unit
    ) = callRalbetiaAPI(
            callType          = HTTPVerb.POST,
            functionName      = SIGNIN,
            postParams        = hashMapOf<String, Any>(
                    type.stringValue to identifier,
                    "password"         to password
            ),
            success           = logInSuccess(success),
            failure           = logInFailure(failure)
    )

    /** Request for reset password. The API will send an email to the customer. He can reset the password later.
     * @param  email  Email of the user
     * @param  success  Completion block when the call success.
     * @param  failure  Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun sendRequestResetPassword(
            email      : String,
            success    : (String)->Unit,
            failure    : (String, Int)->Unit
    ) = callRalbetiaAPI(
            callType          = HTTPVerb.POST,
            functionName      = RESET_PASSWORD_EMAIL,
            postParams        = hashMapOf<String, Any>("email" to email),
            success           = sendRequestResetPasswordSuccess(success),
            failure           = sendRequestResetPasswordFailure(failure)
    )

    /** Reset the password of the user.
     * @param  password Password of the user
     * @param  confirmedPassword Confirmed password.
     * @param  token Reset password token gived by [sendRequestResetPassword]
     * @param  success Completion block when the call success.
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun resetPassword(
            password          : String,
            confirmedPassword : String,
            token             : String,
            success           : (String)->Unit,
            failure           : (String, Int)->Unit
    ) = callRalbetiaAPI(
            callType          = HTTPVerb.POST,
            functionName      = RESET_USER_PASSWORD,
            postParams        = hashMapOf<String, Any>(
                    "new_password"              to password,
                    "new_password_confirmation" to confirmedPassword,
                    "token"                     to token
            ),
            success           = resetPasswordSuccess(success),
            failure           = resetPasswordFailure(failure)
    )

    /** Update the password of the user.
     * @param  currentPassword Current password
     * @param  newPassword New password
     * @param  confirmedPassword Confirmed password
     * @param  success Completion block when the call success.
     * Return : String [Firebase customer token]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode], JSON[response data]     **/
    fun updatePassword(
            currentPassword   : String,
            newPassword       : String,
            confirmedPassword : String,
            success           : (String)->Unit,
            failure           : (String, Int, JSONObject?)->Unit
    ) = callRalbetiaAPI(
            token              = parameters.token!!,
            callType           = HTTPVerb.POST,
            functionName       = UPDATE_USER_PASSWORD,
            postParams         = hashMapOf<String, Any>(
                    "current_password"          to currentPassword,
                    "new_password"              to newPassword,
                    "new_password_confirmation" to confirmedPassword
            ),
            success            = updatePasswordSuccess(success),
            failure            = updatePasswordFailure(failure)
    )

    /** Retrieve the different service zones.
     * @param  success Completion block when the call success.
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getServiceZone(
            success            : ()->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            callType           = HTTPVerb.GET,
            functionName       = GET_SERVICE_ZONES,
            success            = getServiceZoneSuccess(success),
            failure            = getServiceZoneFailure(failure)
    )

    /** Retrieve the given territory parameters.
     * @param  territory The territory code
     * @param  success Completion block when the call success.
     * Return : PTerritoryParameters [Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getTerritoryParameters(
            territory          : String,
            success            : (PTerritoryParameters)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            callType           = HTTPVerb.GET,
            functionName       = "$GET_TERRITORY_PARAMETERS/$territory",
            success            = getTerritoryParametersSuccess(success),
            failure            = getTerritoryParametersFailure(failure)
    )

    /** Retrieve the different parameters.
     * @param  success Completion block when the call success.
     * Return : PServerParameters [Serializable object]
     * PTerritoryParameters [Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getParameters(
            success            : (PServerParameters, ArrayList<PTerritoryParameters>)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            callType           = HTTPVerb.GET,
            functionName       = GET_PARAMETERS,
            success            = getParametersSuccess(success),
            failure            = getParametersFailure(failure)
    )

    /** Creates an account without any information.
     * @param  username unique username not already in use.
     * @param  success Completion block when the call success.
     * Return : String [Firebase customer token]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun quickSignUp(
            username           : String,
            success            : (String)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            callType           = HTTPVerb.POST,
            functionName       = QUICK_SIGNUP,
            postParams         = hashMapOf<String, Any>(
                    "first_name" to username
            ),
            success            = quickSignUpSuccess(success),
            failure            = quickSignUpFailure(failure)
    )

    /** Sign up the user.
     * @param  firstName First name
     * @param  lastName Last name
     * @param  email Email address of the user
     * @param  phoneNumber Phone number
     * @param  optInMarket Newsletter / Authorise reception of commercial informations
     * @param  password Password of the user
     * @param  confirmedPassword Confirmed password.
     * @param  success Completion block when the call success.
     * Return : String [Firebase customer token]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode], JSON[response data]     **/
    fun signup(
            firstName         : String,
            lastName          : String,
            email             : String,
            phoneNumber       : String,
            optInMarket       : Boolean,
            password          : String,
            confirmedPassword : String,
            success           : (String)->Unit,
            failure           : (String, Int, JSONObject?)->Unit
    ) = callRalbetiaAPI(
            callType           = HTTPVerb.POST,
            functionName       = SIGNUP,
            postParams         = hashMapOf<String, Any>(
                    "first_name"            to firstName,
                    "last_name"             to lastName,
                    "email"                 to email,
                    "phone_number"          to phoneNumber,
                    "opt_in_market"         to optInMarket,
                    "password"              to password,
                    "password_confirmation" to confirmedPassword
            ),
            success            = signupSuccess(success),
            failure            = signupFailure(failure)
    )

    /** Validate the new phone number.
     * @param phoneNumber New customer's phone number.
     * @param validationCode Code input in the validation code view controller.
     * @param  success Completion block when the call success.
     * move to the validation code page.
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun validatePhoneNumber(
            phoneNumber        : String,
            validationCode     : String,
            success            : (String , String)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token              = parameters.token!!,
            callType           = HTTPVerb.POST,
            functionName       = VALIDATE_PHONE_NUMBER,
            postParams         = hashMapOf<String, Any>(
                    "validation_code" to validationCode,
                    "phone_number"    to phoneNumber
            ),
            success            = validatePhoneNumberSuccess(success),
            failure            = validatePhoneNumberFailure(failure)
    )

    /** Get the phone number code after update the phone number on the customer's profile.
     * @param  phoneNumber New customer's phone number.
     * @param  success Completion block when the call success.
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getPhoneNumberValidationCode(
            phoneNumber        : String,
            success            : (String)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token              = parameters.token!!,
            callType           = HTTPVerb.POST,
            functionName       = GET_PHONE_NUMBER_VALIDATION_CODE,
            postParams         = hashMapOf<String, Any>(
                    "phone_number" to phoneNumber
            ),
            success            = getPhoneNumberValidationCodeSuccess(success),
            failure            = getPhoneNumberValidationCodeFailure(failure)
    )

    /** Retrieve the customer profile.
     * @param  success Completion block when the call success.
     * Return : PPopup [Serializable object]
     *  PCustomer [Serializable object]
     *  PFavorites [Serializable object]
     *  ArrayList<PTerritoryParameters> [List of Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getCustomerProfile(
            success           : (PPopup?, PCustomer?, PFavorites?, ArrayList<PTerritoryParameters>)->Unit,
            failure           : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token             = parameters.token!!,
            callType          = HTTPVerb.GET,
            functionName      = GET_CUSTOMER_PROFILE,
            success           = getCustomerProfileSuccess(success),
            failure           = getCustomerProfileFailure(failure)
    )

    /** Update the customer profile.
     * @param  email New email address of the customer
     * @param  firstName New first name of the customer
     * @param  lastName New last name of the customer
     * @param  optInMarket Newsletter / Authorise reception of commercial informations
     * @param  success Completion block when the call success.
     * Return : PCustomer [Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode], JSON[response data]     **/
    fun updateCustomerProfile(
            email             : String? = null,
            firstName         : String? = null,
            lastName          : String? = null,
            optInMarket       : Boolean? = null,
            success           : (PCustomer)->Unit,
            failure           : (String, Int, JSONObject?)->Unit
    ) {

        // Only non-null arguments go into the body; a null field is left out rather than sent as
        // null. If every argument is null, the body is empty.
        val postParams: HashMap<String, Any> = hashMapOf()
        email?.let { postParams["email"] = it }
        firstName?.let { postParams["first_name"] = it }
        lastName?.let { postParams["last_name"] = it }
        optInMarket?.let { postParams["opt_in_market"] = it }

        callRalbetiaAPI(
                token             = parameters.token!!,
                callType          = HTTPVerb.POST,
                functionName      = UPDATE_USER_PROFILE,
                postParams        = postParams,
                success           = updateCustomerProfileSuccess(success),
                failure           = updateCustomerProfileFailure(failure)
        )
    }

    /** Delete the customer account.
     * @param  success Completion block when the call success.
     * Return : String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun deleteCustomerAccount(
            success           : (String)->Unit,
            failure           : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token             = parameters.token!!,
            callType          = HTTPVerb.POST,
            functionName      = DELETE_CUSTOMER_ACCOUNT,
            success           = deleteCustomerAccountSuccess(success),
            failure           = deleteCustomerAccountFailure(failure)
    )

    /** Retrieves the customer credit balance.
     * @param  success Completion block when the call success.
     * Return : Double [Credit balance]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getCreditBalance(
            success           : (Double)->Unit,
            failure           : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token             = parameters.token!!,
            callType          = HTTPVerb.GET,
            functionName      = GET_CREDIT_BALANCE,
            success           = getCreditBalanceSuccess(success),
            failure           = getCreditBalanceFailure(failure)
    )

    /** Purchase credits.
     * @param  creditAmount   Number of credits that the customers wants to buy
     * @param  priceToPay   Price of the credits
     * @param  payment   Customer's payment parameters
     * @param  success Completion block when the call success.
     * Return : PWallet [Serializable object]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun purchaseCredits(
            creditAmount   : Float,
            priceToPay     : Float,
            payment        : PaymentParams,
            success        : (PWallet, String)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = PURCHASE_CREDIT,
            postParams     = hashMapOf(
                    Pair("credit_amount", creditAmount),
                    Pair("credit_purchasing_price", priceToPay),
                    Pair("payment", payment.params.toJson())
            ),
            success        = purchaseCreditsSuccess(success),
            failure        = purchaseCreditsFailure(failure)
    )

    /** Retrieves the credit purchase conditions (prices, etc.).
     * @param  success Completion block when the call success.
     * Return : List<IntArray> [Purchase conditions]
     * String
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getCreditPurchaseConditions(
            success        : (List<IntArray>, String)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.GET,
            functionName   = GET_PURCHASE_CREDIT_CONDITIONS,
            success        = getCreditPurchaseConditionsSuccess(success),
            failure        = getCreditPurchaseConditionsFailure(failure)
    )

    /** Checks the promo code
     * @param  promoCode   Promo code wrote by the customer
     * @param  reservationId   ID of the current reservation
     * @param  propositionId   ID wanted proposition choosed from rides panel
     * @param  success Completion block when the call success.
     * Return : Float [The value of the promotion]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun checkPromoCode(
            promoCode      : String,
            reservationId  : Int,
            propositionId  : Int,
            success        : (Float, String)->(Unit),
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = CHECK_PROMO_CODE,
            postParams     = hashMapOf(
                    Pair("promo_code", promoCode),
                    Pair("reservation_history_id", reservationId),
                    Pair("customer_proposition_id", propositionId)
            ),
            success        = checkPromoCodeSuccess(success),
            failure        = checkPromoCodeFailure(failure)
    )

    /** Register the user home / office
     * @param  home     Position of where you live
     * @param  office     Position of where you work
     * @param  success Completion block when the call success.
     * Return : PFavorites [Serializable object]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun setFavorite(
            home        : PPosition?,
            office      : PPosition?,
            success     : (PFavorites, String)->Unit,
            failure     : (String, Int)->Unit
    ) {

        // Home and office are sent as their json form and only when present. If both are null, the
        // body is empty.
        val postParams: HashMap<String, Any> = hashMapOf()
        home?.let { postParams["home"] = it.json }
        office?.let { postParams["office"] = it.json }

        callRalbetiaAPI(
                token           = parameters.token!!,
                callType        = HTTPVerb.POST,
                functionName    = SET_FAVORITE,
                postParams      = postParams,
                success         = setFavoriteSuccess(success),
                failure         = setFavoriteFailure(failure)
        )
    }

    /** Retrieve the user home / office
     * @param  success Completion block when the call success.
     * Return : PFavorites [Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getFavorite(
            success        : (PFavorites)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.GET,
            functionName   = GET_FAVORITE,
            success        = getFavoriteSuccess(success),
            failure        = getFavoriteFailure(failure)
    )

    /** Retrieve a search request and its propositions.
     * @param  requestId   ID of the search request
     * @param  propositionId   ID from the wanted proposition choosed
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking
     * PProposition [Serializable object that represent the selected customer proposition]
     * List<PProposition> [Serializable object that represent available propositions]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun searchRequest(
            requestId      : Int,
            propositionId  : Int,
            success        : (PBooking, PProposition?, List<PProposition>, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.GET,
            functionName   = GET_SEARCH_REQUEST,
            postParams     = hashMapOf(
                    Pair("search_request_id", requestId),
                    Pair("customer_proposition_id", propositionId)
            ),
            success        = searchRequestSuccess(success),
            failure        = searchRequestFailure(failure)
    )

    /** Retrieve the different available nodes
     * @param  input     Research string for underspecified geographic nodes, like a city name for instance
     * @param  originAddress     Origin point address context to find node and compatible ticket types
     * @param  destinationAddress     Destination point address context to find node and compatible ticket types
     * @param  limit     Maximum number of results
     * @param  success Completion block when the call success.
     * Return : ArrayList<PNode> [is an array of Serializable object PNode]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun searchNodes(
            input              : String? = null,
            originAddress      : String? = null,
            destinationAddress : String? = null,
            limit              : Int? = null,
            success            : (ArrayList<PNode>)->Unit,
            failure            : (String, Int)->Unit
    ) {

        // Every query key is optional and is added only when its argument is non-null. If nothing
        // is given, the call carries no filters at all.
        val getParams: HashMap<String, Any> = hashMapOf()
        input?.let { getParams["search"] = it }
        originAddress?.let { getParams["origin_address"] = it }
        destinationAddress?.let { getParams["destination_address"] = it }
        limit?.let { getParams["limit"] = it }

        callRalbetiaAPI(
                token              = parameters.token!!,
                callType           = HTTPVerb.GET,
                functionName       = SEARCH_NODES,
                getParams          = getParams,
                success            = searchNodesSuccess(success),
                failure            = searchNodesFailure(failure)
        )
    }

    /** Retrieve all the available rides for the desired trip.
     * @param  requestType     Choose between [ASAP] / ASAP_AND_BOOK / BOOK and will give information regarding the intent.
     * @param  requestedSeat     The number of requested seats
     * @param  dateTime     Datetime of the request. ASAP request -> now
     * @param  timeRestrictionType     Indicates if there is any chosen time restrictions, can be "depart" / "arrive" / "none"
     * @param  departurePosition     Information about departure based on geolocation.
     * @param  departureNodeId     Information about departure point. This is an alternative to departurePosition and defined orders according to API protocol.
     * @param  destinationPosition     Information about destination based on geolocation.
     * @param  destinationNodeId     Information about destination point. This is an alternative to destinationPosition and defined orders according to API protocol.
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking]
     * List<PProposition> [is an array of Serializable PProposition]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getRides(
            requestType          : RequestType?,
            requestedSeat        : Int,
            dateTime             : Date,
            timeRestrictionType  : TimeRestrictionType,
            departurePosition    : PPosition? = null,
            departureNodeId      : Int? = null,
            destinationPosition  : PPosition? = null,
            destinationNodeId    : Int? = null,
            success              : (PBooking, List<PProposition>, String)->Unit,
            failure              : (String, Int)->Unit
    ) {

        // String templates turn a null requestType into the text "null". getRidesForMultidate
        // always passes null, so that text is what it sends. Seat count and restriction type are
        // sent as strings, not numbers.
        val postParams: HashMap<String, Any> = hashMapOf(
                Pair("request_type", "$requestType"),
                Pair("requested_seats", "$requestedSeat"),
                Pair("datetime", DateFormatter.formatForJSON(dateTime)),
                Pair("time_restriction_type", "$timeRestrictionType")
        )

        // Position and node ID are independent optional keys. Nothing here stops both being set
        // for one end of the trip, or neither.
        departurePosition?.let {
            postParams["departure_position"] = departurePosition.json
        }

        departureNodeId?.let {
            postParams["departure_node_id"] = departureNodeId
        }

        destinationPosition?.let {
            postParams["destination_position"] = destinationPosition.json
        }

        destinationNodeId?.let {
            postParams["destination_node_id"] = destinationNodeId
        }

        callRalbetiaAPI(
                token              = parameters.token!!,
                callType           = HTTPVerb.GET,
                functionName       = GET_RIDES,
                postParams         = postParams,
                success            = getRidesSuccess(success),
                failure            = getRidesFailure(failure)
        )
    }

    /** Retrieve all the available rides for the desired trip.
     * @param  dates     Dates of the search.
     * @param  requestedSeat     The number of requested seats
     * @param  timeRestrictionType     Indicates if there is any chosen time restrictions, can be "depart" / "arrive" / "none"
     * @param  departurePosition     Information about departure based on geolocation.
     * @param  departureNodeId     Information about departure point. This is an alternative to departurePosition and defined orders according to API protocol.
     * @param  destinationPosition     Information about destination based on geolocation.
     * @param  destinationNodeId     Information about destination point. This is an alternative to destinationPosition and defined orders according to API protocol.
     * @param  ready   Completion block when all calls have returned.
     * Return : HashMap<Date, Any?> =
     *  PBooking [Serializable object that represent the current booking]
     *  is an array of Serializable PProposition [List<PProposition>]
     *  String [Success message]
     *  Or with the same parameters if one call failed.
     *  String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getRidesForMultidate(
            dates                : List<Date>,
            requestedSeat        : Int,
            timeRestrictionType  : TimeRestrictionType,
            departurePosition    : PPosition?   = null,
            departureNodeId      : Int?         = null,
            destinationPosition  : PPosition?   = null,
            destinationNodeId    : Int?         = null,
            ready                : (HashMap<Date, Any>)->Unit
    ) {
        // The map is shared by every per-date call. Each success or failure handler gets the map,
        // its date and the full date list, so that handler decides when all dates have answered
        // and calls ready. Because keys are Dates, duplicate dates collapse into one entry. An
        // empty list starts no calls, and ready is never invoked from here.
        val multidateCall: HashMap<Date, Any> = hashMapOf()
        dates.onEach { date ->
            getRides(
                    null,
                    requestedSeat,
                    date,
                    timeRestrictionType,
                    departurePosition,
                    departureNodeId,
                    destinationPosition,
                    destinationNodeId,
                    success = getRidesForMultidateSuccess(multidateCall, date, dates, ready),
                    failure = getRidesForMultidateFailure(multidateCall, date, dates, ready)
            )
        }
    }

    /** Retrieve all the available rides for the desired multinode trip.
     * @param  requestType     Choose between [ASAP] / ASAP_AND_BOOK / BOOK and will give information regarding the intent.
     * @param  requestedSeat     The number of requested standard seats
     * @param  requestAccessSeats     The number of requested elderly, disabled seats
     * @param  dateTime     Datetime of the request. ASAP request -> now
     * @param  timeRestrictionType     Indicates if there is any chosen time restrictions, can be "depart" / "arrive" / "none"
     * @param  departurePosition     Information about departure based on geolocation.
     * @param  departureNodeId     Information about departure point. This is an alternative to departurePosition and defined orders according to API protocol.
     * @param  destinationPosition     Information about destination based on geolocation.
     * @param  destinationNodeId     Information about destination point. This is an alternative to destinationPosition and defined orders according to API protocol.
     * @param  success Completion block when the call success.
     * Return : PRequestInfo [Serializable object that represent the current booking on
     * multnode]
     * PProposition [Serializable object]
     * List<PProposition> [is an array of Serializable PProposition]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getRidesMultinode(
            requestType          : RequestType,
            requestedSeat        : Int,
            requestAccessSeats   : Int? = null,
            dateTime             : Date,
            timeRestrictionType  : TimeRestrictionType,
            departurePosition    : PPosition? = null,
            departureNodeId      : Int? = null,
            destinationPosition  : PPosition? = null,
            destinationNodeId    : Int? = null,
            success              : (PRequestInfo, PProposition, List<PProposition>, String)->Unit,
            failure              : (String, Int)->Unit
    ) {

        // Unlike getRides, the request type is lowercased with the device's default locale before
        // it is sent.
        val postParams: HashMap<String, Any> = hashMapOf(
                Pair("request_type", "$requestType".lowercase(Locale.getDefault())),
                Pair("requested_seats", "$requestedSeat"),
                Pair("datetime", DateFormatter.formatForJSON(dateTime)),
                Pair("time_restriction_type", "$timeRestrictionType")
        )

        // The departure object carries only address and place ID. The destination object below
        // also carries latitude and longitude.
        departurePosition?.let {
            val InitialDepartureJSON  = JSONObject()
            InitialDepartureJSON.put("address", it.address)
            InitialDepartureJSON.put("google_place_id", it.googlePlaceId)
            postParams["departure_position"] = InitialDepartureJSON
        }

        // The multinode call uses the "_position_node_id" keys, not the "_node_id" keys that
        // getRides uses.
        departureNodeId?.let {
            postParams["departure_position_node_id"] = departureNodeId
        }

        destinationPosition?.let {
            val InitialDepartureJSON  = JSONObject()
            InitialDepartureJSON.put("address", it.address)
            InitialDepartureJSON.put("google_place_id", it.googlePlaceId)
            InitialDepartureJSON.put("latitude",  it.latitude)
            InitialDepartureJSON.put("longitude", it.longitude)
            postParams["destination_position"] = InitialDepartureJSON
        }

        destinationNodeId?.let {
            postParams["destination_position_node_id"] = destinationNodeId
        }

        // Access seats are sent only when given, wrapped in an object under
        // "requested_access_seats" rather than as a bare number.
        requestAccessSeats?.let {
            postParams["extras_access"] = Toolbox.generateJSONfromKey("requested_access_seats",
                    requestAccessSeats)
        }

        callRalbetiaAPI(
                token              = parameters.token!!,
                callType           = HTTPVerb.POST,
                functionName       = GET_RIDES_MULTINODE,
                postParams         = postParams,
                success            = getRidesMultinodeSuccess(success),
                failure            = getRidesMultinodeFailure(failure)
        )
    }

    /** Validate the user's booking choice.
     * @param  requestId   ID of the search request
     * @param  propositionId   ID of the wanted proposition choosed
     * @param  paymentParams   Customer payment parameters
     * @param  promoCode   (Optional) promo code value in case of a promotion
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun validateBooking(
            requestId       : Int,
            propositionId   : Int,
            paymentParams   : PaymentParams,
            promoCode       : String? = null,
            success         : (PBooking, String?)->Unit,
            failure         : (String, Int)->Unit
    ) {

        // The payment parameters are serialised to JSON, so payment is a nested object inside the
        // body.
        val postParams: HashMap<String, Any> = hashMapOf(
                Pair("payment", paymentParams.params.toJson()),
                Pair("reservation_history_id", requestId),
                Pair("selected_ride_proposal_id", propositionId)
        )

        // An empty promo code is treated the same as a null one and is left out of the body.
        promoCode?.let {
            if (it.isNotEmpty()) {
                postParams["promo_code"] = promoCode
            }
        }

        callRalbetiaAPI(
                token              = parameters.token!!,
                callType           = HTTPVerb.POST,
                functionName       = VALIDATE_BOOKING,
                postParams         = postParams,
                success            = validateBookingSuccess(success),
                failure            = validateBookingFailure(failure)
        )
    }

    /** Validate in batch all bookings choices with a free payment. Made for multi dates call.
     * @param  bookingMap   Map between [PCustomerBooking] and [PProposition]
     * @param  promoCode   Promo code value. Not sent.
     * @param  ready   Completion block when all calls have returned.
     * Return : HashMap<Date, Any?> =
     *  PBooking [Serializable object that represent the current booking]
     *  String [Success message]
     *  Or with the same parameters if one call failed.
     *  String[NSError->description], Int[urlResponse->statusCode]     **/
    fun validateBookingFreeForMultidate(
            bookingMap       : HashMap<PCustomerBooking, PProposition>,
            promoCode        : String?,
            ready            : (HashMap<Date, Any>)->Unit
    ) {
        // All calls share one result map, keyed by Date. Each handler gets the whole bookingMap to
        // judge completion. Every booking is validated with the free payment parameters. An empty
        // bookingMap starts no calls, and ready is never invoked from here.
        val multidateCall: HashMap<Date, Any> = hashMapOf()
        bookingMap.onEach { (booking, proposition) ->
            validateBooking(
                    booking.id,
                    proposition.id,
                    SimplePaymentParams.free,
                    success = validateBookingFreeForMultidateSuccess(
                            multidateCall, proposition, bookingMap, ready
                    ),
                    failure = validateBookingFreeForMultidateFailure(
                            multidateCall, proposition, bookingMap, ready
                    )
            )
        }
    }

    /** Retrieve all the current booking information
     * @param  id   ID of the wanted booking in the customer space
     * @param  success Completion block when the call success.
     * Return : PCurrentBookingInfo [Serializable object that represent the current booking
     * that a customer has]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getCurrentBookingInfo(
            id             : Int,
            success        : (PCurrentBookingInfo) -> Unit,
            failure        : (String, Int) -> Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = GET_CURRENT_RESERVATION_INFOS,
            postParams     = hashMapOf(
                    Pair("reservation_id", id.toString())
            ),
            success        = getCurrentBookingInfoSuccess(success),
            failure        = getCurrentBookingInfoFailure(failure)
    )

    /** Check if the booking status has changed (after confirmation for example).
     * @param  bookingId     ID of the wanted booking in the customer space
     * @param  success Completion block when the call success.
     * Return : PCurrentBookingInfo [Serializable object that represent the current booking
     * that a customer has]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getBookingLastUpdate(
            bookingId            : Int,
            success              : (PCurrentBookingInfo) -> Unit,
            failure              : (String, Int) -> Unit
    ) = callRalbetiaAPI(
            token                = parameters.token!!,
            callType             = HTTPVerb.POST,
            functionName         = GET_BOOKING_LAST_UPDATE,
            postParams           = hashMapOf(
                    "reservation_id" to bookingId
            ),
            success              = getBookingLastUpdateSuccess(success),
            failure              = getBookingLastUpdateFailure(failure)
    )

    /** Get the last bookings.
     * @param  limit     Maximum number of bookings to be sent in the reply
     * @param  offset     Page requested
     * @param  success Completion block when the call success.
     * Return : An array of PRideHistory [Serializable object that represent a booking
     * historical done by a customer]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getRidesHistory(
            limit              : Int  = 3,
            offset             : Int  = 2,
            success            : (List<PRideHistory>)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token              = parameters.token!!,
            callType           = HTTPVerb.GET,
            functionName       = GET_CUSTOMER_LAST_BOOKINGS,
            postParams         = hashMapOf<String, Any>(
                    "limit"  to limit,
                    "offset" to offset
            ),
            success            = getRidesHistorySuccess(success),
            failure            = getRidesHistoryFailure(failure)
    )

    /** Get the pending bookings (=next bookings).
     * @param  offset     Page requested
     * @param  success Completion block when the call success.
     * Return : Array of PBooking = [Serializable object that represent the current booking
     * that a customer has]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getNextBookings(
            offset             : Int  = 2,
            success            : (List<PBooking>)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token               = parameters.token!!,
            callType            = HTTPVerb.GET,
            functionName        = GET_CUSTOMER_NEXT_BOOKINGS,
            postParams          = hashMapOf<String, Any>(
                    "limit"   to LIMIT_PAGINATION,
                    "offset"  to offset
            ),
            success             = getNextBookingsSuccess(success),
            failure             = getNextBookingsFailure(failure)
    )

    /** Get the past bookings.
     * @param  offset     Page requested
     * @param  success Completion block when the call success.
     * Return : Array of PBooking = [Serializable object that represent the current booking
     * that a customer has]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getPastBookings(
            offset             : Int,
            success            : (List<PBooking>)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token              = parameters.token!!,
            callType           = HTTPVerb.GET,
            functionName       = GET_CUSTOMER_PAST_RESERVATIONS,
            postParams         = hashMapOf<String, Any>(
                    "limit"   to LIMIT_PAGINATION,
                    "offset"  to offset
            ),
            success            = getPastBookingsSuccess(success),
            failure            = getPastBookingsFailure(failure)
    )

    /** Get the cancelled bookings.
     * @param  offset     Page requested
     * @param  success Completion block when the call success.
     * Return : Array of PBooking = [Serializable object that represent the current booking
     * that a customer has]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun getCancelledBookings(
            offset             : Int,
            success            : (List<PBooking>)->Unit,
            failure            : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token              = parameters.token!!,
            callType           = HTTPVerb.GET,
            functionName       = GET_CUSTOMER_CANCELLED_RESERVATIONS,
            postParams         = hashMapOf<String, Any>(
                    "limit"   to LIMIT_PAGINATION,
                    "offset"  to offset
            ),
            success            = getCancelledBookingsSuccess(success),
            failure            = getCancelledBookingsFailure(failure)
    )

    /** Rate the past ride
     * @param  bookingId   ID of the past booking
     * @param  driverRating   Rating about the driver
     * @param  serviceRating   Rating about the service
     * @param  comment   Customer comment about the ride. (Optional)
     * @param  success Completion block when the call success.
     * Return : String [Success message]
     * Boolean
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun ratePastBooking(
            bookingId          : Int,
            driverRating       : Int?,
            serviceRating      : Int?,
            comment            : String?,
            success            : (String, Boolean)->Unit,
            failure            : (String, Int)->Unit
    ) {

        // The booking ID and both ratings are sent as strings. A null rating or comment leaves its
        // key out.
        val postParams: HashMap<String, Any> = hashMapOf(
                Pair("reservation_id", bookingId.toString())
        )

        driverRating?.let {
            postParams["driver_rating"] = driverRating.toString()
        }

        serviceRating?.let {
            postParams["service_rating"] = serviceRating.toString()
        }

        comment?.let {
            postParams["comment"] = comment
        }

        callRalbetiaAPI(
                token              = parameters.token!!,
                callType           = HTTPVerb.POST,
                functionName       = RATE_PAST_RESERVATION,
                postParams         = postParams,
                success            = ratePastBookingSuccess(success),
                failure            = ratePastBookingFailure(failure)
        )
    }

    /** Search for a new booking to see new rides.
     * @param  bookingId   ID of the current booking
     * @param  datetime     Datetime of the request. ASAP request -> now
     * @param  timeRestrictionType     Indicates if there is any chosen time restrictions, can be "depart" / "arrive" / "none"
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking]
     * List<PProposition> [is an array of Serializable PProposition]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun changeBookingSearch(
            bookingId            : Int,
            datetime             : Date,
            timeRestrictionType  : TimeRestrictionType,
            success              : (PBooking, List<PProposition>)->Unit,
            failure              : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token                = parameters.token!!,
            callType             = HTTPVerb.POST,
            functionName         = "$bookingId/$CHANGE_BOOKING_SEARCH",
            postParams           = hashMapOf<String, Any>(
                    "datetime"            to DateFormatter.formatForJSON(datetime),
                    "time_restriction_type" to "$timeRestrictionType"
            ),
            success              = changeBookingSearchSuccess(success),
            failure              = changeBookingSearchFailure(failure)
    )

    /** Change the booking's seats before validating the booking
     * @param  bookingId   ID of the current booking
     * @param  requestStandardSeat   The number of standard seats requested by the customer
     * @param  requestBikeSeat   The number of bike seats requested by the customer
     * @param  requestAccessSeat   The number of access seats requested by the customer
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun changePassengerSeats(
            bookingId          : Int,
            requestStandardSeat: Int,
            requestBikeSeat    : Int = 0,
            requestAccessSeat  : Int = 0,
            success            : (PBooking?, String)->Unit,
            failure            : (String, Int)->Unit
    ) {

        // Only seat counts above zero are sent, so a zero or negative count is treated as not
        // requested. If all three counts are zero or less, the body is empty. Bike and access
        // seats are wrapped in extras objects, while standard seats stay a bare number.
        val postParams = hashMapOf<String, Any>()

        if (requestStandardSeat > 0) {
            postParams["requested_standard_seats"] = requestStandardSeat
        }
        if (requestBikeSeat > 0) {
            postParams["extras_bike"] = Toolbox.generateJSONfromKey("requested_bike_seats", requestBikeSeat)
        }
        if (requestAccessSeat > 0) {
            postParams["extras_access"] = Toolbox.generateJSONfromKey("requested_access_seats", requestAccessSeat)
        }

        callRalbetiaAPI(
                token                = parameters.token!!,
                callType             = HTTPVerb.POST,
                functionName         = "$bookingId/$CHANGE_BOOKING_SEAT",
                postParams           = postParams,
                success              = changePassengerSeatsSuccess(success),
                failure              = changePassengerSeatsFailure(failure)
        )
    }

    /** Validate the user's booking change.
     * @param  requestId   ID from the current reservation
     * @param  bookingId   ID of the current booking
     * @param  propositionId   ID from the wanted proposition choosed
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun changeBookingValidate(
            requestId        : Int,
            bookingId        : Int,
            propositionId    : Int,
            success          : (PBooking) -> Unit,
            failure          : (String, Int) -> Unit
    ) = callRalbetiaAPI(
            token             = parameters.token!!,
            callType          = HTTPVerb.POST,
            functionName      = "$bookingId/$CHANGE_BOOKING_VALIDATE",
            postParams        = hashMapOf(
                    Pair("reservation_history_id", requestId),
                    Pair("customer_proposition_id", propositionId)
            ),
            success           = changeBookingValidateSuccess(success),
            failure           = changeBookingValidateFailure(failure)
    )

    /** Cancel a booking.
     * @param  reservationId   ID of the current reservation
     * @param  success Completion block when the call success.
     * Return : PBooking [Serializable object that represent the current booking]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun cancelBooking(
            reservationId    : Int,
            success          : (PBooking, String) -> Unit,
            failure          : (String, Int) -> Unit
    ) = callRalbetiaAPI(
            token            = parameters.token!!,
            callType         = HTTPVerb.POST,
            functionName     = CANCEL_RESERVATION,
            postParams       = hashMapOf(
                    Pair("reservation_id", reservationId.toString())
            ),
            success          = cancelBookingSuccess(success),
            failure          = cancelBookingFailure(failure)
    )

    /** Retrieves the cancellation reasons.
     * @param  success Completion block when the call success.
     * Return : Array<String>
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]    **/
    fun getCancellationReasons(
            success         : (List<String>)->Unit,
            failure         : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token           = parameters.token!!,
            callType        = HTTPVerb.GET,
            functionName    = GET_CANCELLATION_REASONS,
            success         = getCancellationReasonsSuccess(success),
            failure         = getCancellationReasonsFailure(failure)
    )

    /** Comment the cancelled booking, once it has been cancelled.
     * @param  bookingId   ID of the current booking
     * @param  cancellationReason   The chosen reason
     * @param  comment   The comment about the cancellation
     * @param  success Completion block when the call success.
     * Return : String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]     **/
    fun commentCancelledBooking(
            bookingId            : Int,
            cancellationReason   : String,
            comment              : String?,
            success              : (String) -> Unit,
            failure              : (String, Int) -> Unit
    ) {

        // The reason is always sent, and the comment only when it is non-null.
        val postParams = hashMapOf<String, Any>(
                Pair("reservation_id", bookingId.toString()),
                Pair("cancellation_reason", cancellationReason)
        )

        comment?.let {
            postParams["comment"] = comment
        }

        callRalbetiaAPI(
                token                = parameters.token!!,
                callType             = HTTPVerb.POST,
                functionName         = COMMENT_CANCELLED_RESERVATIONS,
                postParams           = postParams,
                success              = commentCancelledBookingSuccess(success),
                failure              = commentCancelledBookingFailure(failure)
        )
    }

    /** Retrieves app's customer marketing list.
     * @param  success Completion block when the call success.
     * Return : ArrayList[PMarketingEvent]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]    **/
    fun getMarketingEvents(
            success         : (List<PMarketingEvent>)->Unit,
            failure         : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token           = parameters.token!!,
            callType        = HTTPVerb.GET,
            functionName    = GET_MARKETING_EVENTS,
            success         = getMarketingEventsSuccess(success),
            failure         = getMarketingEventsFailure(failure)
    )

    /** Vote for a new bus line.
     * @param  departureAddress   Address where the customer wants to take the bus
     * @param  destinationAddress   Address where the customer wants to go
     * @param  success Completion block when the call success.
     * Return : String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : String[NSError->description], Int[urlResponse->statusCode]    **/
    fun voteForBusLines(
            departureAddress     : String,
            destinationAddress   : String,
            success              : (String)->Unit,
            failure              : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token                = parameters.token!!,
            callType             = HTTPVerb.POST,
            functionName         = VOTE_FOR_BUS_LINE,
            postParams           = hashMapOf(
                    Pair("departure_address", departureAddress),
                    Pair("destination_address", destinationAddress)
            ),
            success              = voteForBusLinesSuccess(success),
            failure              = voteForBusLinesFailure(failure)
    )

    /** Get the driver profile.
     * @param  success Completion block when the call success.
     * Return : PDriver [Serializable object]
     * PPopup [Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getDriverProfile(
            success        : (PDriver, PPopup?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.GET,
            functionName   = GET_DRIVER_PROFILE,
            success        = getDriverProfileSuccess(success),
            failure        = getDriverProfileFailure(failure)
    )

    /** Update the driver profile.
     * @param  email   New driver email
     * @param  firstName   New driver first name
     * @param  lastName   New driver last name
     * @param  success Completion block when the call success.
     * Return : PDriver [Serializable object]
     * PPopup [Serializable object]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun updateDriverProfile(
            email      : String? = null,
            firstName  : String? = null,
            lastName   : String? = null,
            success    : (PDriver, PPopup?)->Unit,
            failure    : (String, Int)->Unit
    ) {
        // Drivers update their profile through the same path as customers. Only the non-null
        // fields are sent, and there is no opt-in flag.
        val postParams = hashMapOf<String, Any>()
        email?.let { postParams["email"] = it }
        firstName?.let { postParams["first_name"] = it }
        lastName?.let { postParams["last_name"] = it }

        callRalbetiaAPI(
                token          = parameters.token!!,
                callType       = HTTPVerb.POST,
                functionName   = UPDATE_USER_PROFILE,
                postParams     = postParams,
                success        = updateDriverProfileSuccess(success),
                failure        = updateDriverProfileFailure(failure)
        )
    }

    /** Start a driver service
     * @param  success Completion block when the call success.
     * Return : String [Firebase token]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun startDriverService(
            success        : (String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = START_DRIVER_SERVICE,
            success        = startDriverServiceSuccess(success),
            failure        = startDriverServiceFailure(failure)
    )

    /** Get the current driver service (if any).
     * @param  success Completion block when the call success.
     * Return : PDriverService [Serializable object that represent the current
     * driver service]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getCurrentDriverService(
            success        : (PDriverService?, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.GET,
            functionName   = GET_CURRENT_DRIVER_SERVICE,
            success        = getCurrentDriverServiceSuccess(success),
            failure        = getCurrentDriverServiceFailure(failure)
    )

    /** Get the next driver services
     * @param  offset   Offset to retrieve page by page. Each page will contain 10 driver service values.
     * @param  success Completion block when the call success.
     * Return : ArrayList<PDriverService> [List of Serializable object]
     * Int [Offset number]
     * String [Error message - before updating site]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getNextDriverServices(
            offset         : Int? = null,
            success        : (List<PDriverService>, Int, String?)->Unit,
            failure        : (String, Int)->Unit
    ) {
        val getParams = hashMapOf<String, Any>(
                Pair("limit", LIMIT_PAGINATION)
        )
        offset?.let { getParams["offset"] = it }

        callRalbetiaAPI(
                token          = parameters.token!!,
                callType       = HTTPVerb.GET,
                functionName   = GET_DRIVER_NEXT_SERVICES,
                getParams      = getParams,
                success        = getNextDriverServicesSuccess(success),
                failure        = getNextDriverServicesFailure(failure)
        )
    }

    /** Get the past driver services
     * @param  offset   Offset to retrieve page by page. Each page will contain 10 driver service values.
     * @param  success Completion block when the call success.
     * Return : ArrayList<PDriverService> [List of Serializable object]
     * Int [Offset number]
     * String [Error message - before updating site]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getPastDriverServices(
            offset         : Int? = null,
            success        : (List<PDriverService>, Int, String?)->Unit,
            failure        : (String, Int)->Unit
    ) {
        val getParams = hashMapOf<String, Any>(
                Pair("limit", LIMIT_PAGINATION)
        )
        offset?.let { getParams["offset"] = it }

        callRalbetiaAPI(
                token          = parameters.token!!,
                callType       = HTTPVerb.GET,
                functionName   = GET_DRIVER_PAST_SERVICES,
                getParams      = getParams,
                success        = getPastDriverServicesSuccess(success),
                failure        = getPastDriverServicesFailure(failure)
        )
    }

    /** Get the cancelled driver services
     * @param  offset   Offset to retrieve page by page. Each page will contain 10 driver service values.
     * @param  success Completion block when the call success.
     * Return : ArrayList<PDriverService> [List of Serializable object]
     * Int [Offset number]
     * String [Error message - before updating site]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getCancelledDriverServices(
            offset         : Int? = null,
            success        : (List<PDriverService>, Int, String?)->Unit,
            failure        : (String, Int)->Unit
    ) {
        val getParams = hashMapOf<String, Any>(
                Pair("limit", LIMIT_PAGINATION)
        )
        offset?.let { getParams["offset"] = it }

        callRalbetiaAPI(
                token          = parameters.token!!,
                callType       = HTTPVerb.GET,
                functionName   = GET_DRIVER_CANCELLED_SERVICES,
                getParams      = getParams,
                success        = getCancelledDriverServicesSuccess(success),
                failure        = getCancelledDriverServicesFailure(failure)
        )
    }

    /** Get the given driver service details.
     * @param  serviceId   Service ID to get
     * @param  success Completion block when the call success.
     * Return : ArrayList<PPlace> [List of Serializable object]
     * Standing place [If any]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getDriverServiceDetails(
            serviceId      : Int,
            success        : (List<PPlace>, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = GET_DRIVER_SERVICE_DETAILS,
            postParams     = hashMapOf<String, Any>(
                    "driver_service_id" to serviceId
            ),
            success        = getDriverServiceDetailsSuccess(success),
            failure        = getDriverServiceDetailsFailure(failure)
    )

    /** Synchronize the current driver place to know where to go
     * @param  success Completion block when the call success.
     * Return : ArrayList<PPlace> [List of Serializable object]
     * ArrayList<PDriverBooking> [List of Serializable object]
     * String [If any error message]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun syncDriverPlaces(
            success        : (List<PPlace>, List<PDriverBooking>, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = SYNC_DRIVER_PLACES,
            success        = syncDriverPlacesSuccess(success),
            failure        = syncDriverPlacesFailure(failure)
    )

    /** Synchronize the current driver place after boarding / deboarding passengers
     * @param  placeId   Place ID before this synchronization
     * @param  placeAction   arrive / depart / absent
     * @param  pickups   An array of hashmap of booking id and its number of passenger that we want to pick up
     * @param  dropoffs   An array of booking id of the customer we want to drop off
     * @param  absents   An array of booking id of the asbent customer
     * @param  success Completion block when the call success.
     * Return : ArrayList<PPlace> [List of Serializable object]
     * ArrayList<PDriverBooking> [List of Serializable object]
     * String [If any error message]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun syncDriverForBookingPlaces(
            placeId        : Int,
            placeAction    : String,
            pickups        : List<HashMap<String, Int>>,
            dropoffs       : List<Int>,
            absents        : List<Int>,
            success        : (List<PPlace>, List<PDriverBooking>, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = SYNC_DRIVER_PLACES,
            postParams     = hashMapOf(
                    Pair("place_id", placeId),
                    Pair("place_action", placeAction),
                    Pair("pickups", Toolbox.formatListWithHashmapToJSON(pickups)),
                    Pair("dropoffs", Toolbox.formatListIntegerToJSON(dropoffs)),
                    Pair("absents", Toolbox.formatListIntegerToJSON(absents))
            ),
            success        = syncDriverForBookingPlacesSuccess(success),
            failure        = syncDriverForBookingPlacesFailure(failure)
    )

    /** Synchronize the current driver place after boarding / deboarding passenger for parking reservation
     * @param  placeId   Place ID before this synchronization
     * @param  placeAction   arrive / depart / absent
     * @param  success Completion block when the call success.
     * Return : ArrayList<PPlace> [List of Serializable object]
     * ArrayList<PDriverBooking> [List of Serializable object]
     * String [If any error message]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun syncDriverForParkingPlaces(
            placeId        : Int,
            placeAction    : String,
            success        : (List<PPlace>, List<PDriverBooking>, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = SYNC_DRIVER_PLACES,
            postParams     = hashMapOf(
                    Pair("place_id", placeId),
                    Pair("place_action", placeAction)
            ),
            success        = syncDriverForParkingPlacesSuccess(success),
            failure        = syncDriverForParkingPlacesFailure(failure)
    )

    /** Insert passengers.
     * @param  pickupPlaceId   The ID of a parking place where we want to pick up the passengers.
     * @param  dropoffPlaceId   The ID of a parking place where we want to drop off the passenger.
     * @param  requestedSeats   The number of seats of this booking
     * @param  success Completion block when the call success.
     * Return : ArrayList<PPlace> [List of Serializable object]
     * ArrayList<PDriverBooking> [List of Serializable object]
     * String [If any error message]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun insertPassengers(
            pickupPlaceId  : Int,
            dropoffPlaceId : Int,
            requestedSeats : Int,
            success        : (List<PPlace>, List<PDriverBooking>, String?)->Unit,
            failure        : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token          = parameters.token!!,
            callType       = HTTPVerb.POST,
            functionName   = DRIVER_INSERTION_PASSENGER,
            postParams     = hashMapOf(
                    Pair("pickup_place_id", pickupPlaceId),
                    Pair("dropoff_place_id", dropoffPlaceId),
                    Pair("nb_passenger", requestedSeats)
            ),
            success        = insertPassengersSuccess(success),
            failure        = insertPassengersFailure(failure)
    )

    /** Confirm that the driver will deviate
     * @param  nextPlaceId   Place ID before this confirmation
     * @param  success Completion block when the call success.
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun confirmDriverDeviation(
            nextPlaceId     : Int,
            success         : ()->Unit,
            failure         : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token           = parameters.token!!,
            callType        = HTTPVerb.POST,
            functionName    = CONFIRM_DRIVER_DEVIATION,
            postParams      = hashMapOf(
                    Pair("next_place_id", nextPlaceId)
            ),
            success         = confirmDriverDeviationSuccess(success),
            failure         = confirmDriverDeviationFailure(failure)
    )

    /** Updates the latest stated location of the Driver-facing application
     * @param  latitude   Latitude position of the driver
     * @param  longitude   Longitude position of the driver
     * @param  dateTime   Current datetime for the position
     * @param  accuracy   Accuracy of the position
     * @param  bearing   Angle of moving of the driver
     * @param  success Completion block when the call success.
     * Return : Int [Updating interval]
     * String [Success message]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun updateDriverLocation(
            latitude    : String,
            longitude   : String,
            dateTime    : String,
            bearing     : String,
            accuracy    : String,
            success     : (Int, String)->Unit,
            failure     : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token       = parameters.token!!,
            callType    = HTTPVerb.POST,
            functionName= UPDATE_DRIVER_LOCATION,
            postParams  = hashMapOf(
                    Pair("latitude", latitude),
                    Pair("longitude", longitude),
                    Pair("dateTime", dateTime),
                    Pair("bearing", bearing),
                    Pair("accuracy", accuracy)
            ),
            success     = updateDriverLocationSuccess(success),
            failure     = updateDriverLocationFailure(failure)
    )

    /** Retrieves the phone number to call in case of problem (during the driver service)
     * @param  success Completion block when the call success.
     * Return : String [Permanence phone number]
     * @param  failure Completion block when the call fail.
     * Return : Error, Int [same parameters]
     **/
    fun getPermanenceContact(
            success     : (String)->Unit,
            failure     : (String, Int)->Unit
    ) = callRalbetiaAPI(
            token       = parameters.token!!,
            callType    = HTTPVerb.GET,
            functionName= PERMANENCE_CONTACT,
            success     = getPermanenceContactSuccess(success),
            failure     = getPermanenceContactFailure(failure)
    )
}

// Adapter classes under the names the calls above use.
private typealias cancelBookingFailure = CancelBookingFailureCallback
private typealias cancelBookingSuccess = CancelBookingSuccessCallback
private typealias changeBookingSearchFailure = ChangeBookingSearchFailureCallback
private typealias changeBookingSearchSuccess = ChangeBookingSearchSuccessCallback
private typealias changeBookingValidateFailure = ChangeBookingValidateFailureCallback
private typealias changeBookingValidateSuccess = ChangeBookingValidateSuccessCallback
private typealias changePassengerSeatsFailure = ChangePassengerSeatsFailureCallback
private typealias changePassengerSeatsSuccess = ChangePassengerSeatsSuccessCallback
private typealias checkPromoCodeFailure = CheckPromoCodeFailureCallback
private typealias checkPromoCodeSuccess = CheckPromoCodeSuccessCallback
private typealias commentCancelledBookingFailure = CommentCancelledBookingFailureCallback
private typealias commentCancelledBookingSuccess = CommentCancelledBookingSuccessCallback
private typealias confirmDriverDeviationFailure = ConfirmDriverDeviationFailureCallback
private typealias confirmDriverDeviationSuccess = ConfirmDriverDeviationSuccessCallback
private typealias deleteCustomerAccountFailure = DeleteCustomerAccountFailureCallback
private typealias deleteCustomerAccountSuccess = DeleteCustomerAccountSuccessCallback
private typealias getBookingLastUpdateFailure = GetBookingLastUpdateFailureCallback
private typealias getBookingLastUpdateSuccess = GetBookingLastUpdateSuccessCallback
private typealias getCancellationReasonsFailure = GetCancellationReasonsFailureCallback
private typealias getCancellationReasonsSuccess = GetCancellationReasonsSuccessCallback
private typealias getCancelledBookingsFailure = PAPIManagerGetCancelledBookingsFailure
private typealias getCancelledBookingsSuccess = GetCancelledBookingsSuccessCallback
private typealias getCancelledDriverServicesFailure = PAPIManagerGetCancelledDriverServicesFailure
private typealias getCancelledDriverServicesSuccess = PAPIManagerGetCancelledDriverServicesSuccess
private typealias getCreditBalanceFailure = PAPIManagerGetCreditBalanceFailure
private typealias getCreditBalanceSuccess = PAPIManagerGetCreditBalanceSuccess
private typealias getCreditPurchaseConditionsFailure = PAPIManagerGetCreditPurchaseConditionsFailure
private typealias getCreditPurchaseConditionsSuccess = PAPIManagerGetCreditPurchaseConditionsSuccess
private typealias getCurrentBookingInfoFailure = PAPIManagerGetCurrentBookingInfoFailure
private typealias getCurrentBookingInfoSuccess = PAPIManagerGetCurrentBookingInfoSuccess
private typealias getCurrentDriverServiceFailure = PAPIManagerGetCurrentDriverServiceFailure
private typealias getCurrentDriverServiceSuccess = PAPIManagerGetCurrentDriverServiceSuccess
private typealias getCustomerProfileFailure = PAPIManagerGetCustomerProfileFailure
private typealias getCustomerProfileSuccess = PAPIManagerGetCustomerProfileSuccess
private typealias getDriverProfileFailure = PAPIManagerGetDriverProfileFailure
private typealias getDriverProfileSuccess = PAPIManagerGetDriverProfileSuccess
private typealias getDriverServiceDetailsFailure = PAPIManagerGetDriverServiceDetailsFailure
private typealias getDriverServiceDetailsSuccess = PAPIManagerGetDriverServiceDetailsSuccess
private typealias getFavoriteFailure = GetFavoriteFailureCallback
private typealias getFavoriteSuccess = PAPIManagerGetFavoriteSuccess
private typealias getMarketingEventsFailure = GetMarketingEventsFailureCallback
private typealias getMarketingEventsSuccess = GetMarketingEventsSuccessCallback
private typealias getNextBookingsFailure = GetNextBookingsFailureCallback
private typealias getNextBookingsSuccess = GetNextBookingsSuccessCallback
private typealias getNextDriverServicesFailure = GetNextDriverServicesFailureCallback
private typealias getNextDriverServicesSuccess = GetNextDriverServicesSuccessCallback
private typealias getParametersFailure = GetParametersFailureCallback
private typealias getParametersSuccess = GetParametersSuccessCallback
private typealias getPastBookingsFailure = GetPastBookingsFailureCallback
private typealias getPastBookingsSuccess = GetPastBookingsSuccessCallback
private typealias getPastDriverServicesFailure = GetPastDriverServicesFailureCallback
private typealias getPastDriverServicesSuccess = GetPastDriverServicesSuccessCallback
private typealias getPermanenceContactFailure = GetPermanenceContactFailureCallback
private typealias getPermanenceContactSuccess = GetPermanenceContactSuccessCallback
private typealias getPhoneNumberValidationCodeFailure = GetPhoneNumberValidationCodeFailureCallback
private typealias getPhoneNumberValidationCodeSuccess = GetPhoneNumberValidationCodeSuccessCallback
private typealias getRidesFailure = GetRidesFailureCallback
private typealias getRidesForMultidateFailure = PAPIManagerGetRidesForMultidateFailure
private typealias getRidesForMultidateSuccess = PAPIManagerGetRidesForMultidateSuccess
private typealias getRidesHistoryFailure = PAPIManagerGetRidesHistoryFailure
private typealias getRidesHistorySuccess = PAPIManagerGetRidesHistorySuccess
private typealias getRidesMultinodeFailure = PAPIManagerGetRidesMultinodeFailure
private typealias getRidesMultinodeSuccess = PAPIManagerGetRidesMultinodeSuccess
private typealias getRidesSuccess = GetRidesSuccessCallback
private typealias getServiceZoneFailure = PAPIManagerGetServiceZoneFailure
private typealias getServiceZoneSuccess = PAPIManagerGetServiceZoneSuccess
private typealias getTerritoryParametersFailure = PAPIManagerGetTerritoryParametersFailure
private typealias getTerritoryParametersSuccess = PAPIManagerGetTerritoryParametersSuccess
private typealias insertPassengersFailure = PAPIManagerInsertPassengersFailure
private typealias insertPassengersSuccess = PAPIManagerInsertPassengersSuccess
private typealias logInFailure = PAPIManagerLogInFailure
private typealias logInSuccess = PAPIManagerLogInSuccess
private typealias purchaseCreditsFailure = PAPIManagerPurchaseCreditsFailure
private typealias purchaseCreditsSuccess = PAPIManagerPurchaseCreditsSuccess
private typealias quickSignUpFailure = PAPIManagerQuickSignUpFailure
private typealias quickSignUpSuccess = PAPIManagerQuickSignUpSuccess
private typealias ratePastBookingFailure = PAPIManagerRatePastBookingFailure
private typealias ratePastBookingSuccess = PAPIManagerRatePastBookingSuccess
private typealias resetPasswordFailure = ResetPasswordFailure
private typealias resetPasswordSuccess = ResetPasswordSuccess
private typealias searchNodesFailure = SearchNodesFailure
private typealias searchNodesSuccess = SearchNodesSuccess
private typealias searchRequestFailure = SearchRequestFailure
private typealias searchRequestSuccess = SearchRequestSuccess
private typealias sendRequestResetPasswordFailure = SendRequestResetPasswordFailure
private typealias sendRequestResetPasswordSuccess = SendRequestResetPasswordSuccess
private typealias setFavoriteFailure = SetFavoriteFailure
private typealias setFavoriteSuccess = SetFavoriteSuccess
private typealias signupFailure = SignupFailure
private typealias signupSuccess = SignupSuccess
private typealias startDriverServiceFailure = StartDriverServiceFailure
private typealias startDriverServiceSuccess = StartDriverServiceSuccess
private typealias syncDriverForBookingPlacesFailure = SyncDriverForBookingPlacesFailure
private typealias syncDriverForBookingPlacesSuccess = SyncDriverForBookingPlacesSuccess
private typealias syncDriverForParkingPlacesFailure = SyncDriverForParkingPlacesFailure
private typealias syncDriverForParkingPlacesSuccess = SyncDriverForParkingPlacesSuccess
private typealias syncDriverPlacesFailure = SyncDriverPlacesFailure
private typealias syncDriverPlacesSuccess = SyncDriverPlacesSuccess
private typealias updateCustomerProfileFailure = UpdateCustomerProfileFailure
private typealias updateCustomerProfileSuccess = UpdateCustomerProfileSuccess
private typealias updateDriverLocationFailure = UpdateDriverLocationFailure
private typealias updateDriverLocationSuccess = UpdateDriverLocationSuccess
private typealias updateDriverProfileFailure = UpdateDriverProfileFailure
private typealias updateDriverProfileSuccess = UpdateDriverProfileSuccess
private typealias updatePasswordFailure = UpdatePasswordFailure
private typealias updatePasswordSuccess = UpdatePasswordSuccess
private typealias validateBookingFailure = ValidateBookingFailure
private typealias validateBookingFreeForMultidateFailure = ValidateBookingFreeForMultidateFailure
private typealias validateBookingFreeForMultidateSuccess = ValidateBookingFreeForMultidateSuccess
private typealias validateBookingSuccess = ValidateBookingSuccess
private typealias validatePhoneNumberFailure = ValidatePhoneNumberFailure
private typealias validatePhoneNumberSuccess = ValidatePhoneNumberSuccess
private typealias voteForBusLinesFailure = VoteForBusLinesFailure
private typealias voteForBusLinesSuccess = VoteForBusLinesSuccess
