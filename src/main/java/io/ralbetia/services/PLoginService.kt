package io.ralbetia.services

import android.content.SharedPreferences
import io.ralbetia.RalbetiaUserType
import io.ralbetia.api.PAPIManager
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.interfaces.LoginListenerDelegate
import io.ralbetia.interfaces.PUserDelegate
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.frontend.LoginListenerGroup
import io.ralbetia.utils.isNotNull
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * This class will persist user token into local storage to keep the user logged
 * in a subsequent open.
 * @param storage : a instance of shared preferences to store user's login token
 * @param tokenDelegate : The service delegate to access user's token
 * @param appParamDelegate : The service delegate to set user's territory
 * @param parametersManager : Service delegate to acces the parameters manager
 * @param userType  define which user type will login, customer, driver, ...
 * @param api : The service delegate to access backend through the API
 */
internal class PLoginService(storage: SharedPreferences,
                             tokenDelegate: PUserDelegate,
                             appParamDelegate: RalbetiaGeneralParameters,
                             parametersManager : ParametersManager,
                             type: RalbetiaUserType,
                             api: PAPIManager) {
    private val TAG = PLoginService::class.java.simpleName

    private var loginListener: LoginListenerDelegate? = null

    /**
     * The collaborators are held weakly. If one has been collected, every call through it becomes
     * a silent no-op, and its success or failure callback never fires.
     */
    private var apiDelegate = WeakReference(api)
    private var userDelegate = WeakReference(tokenDelegate)
    private var appParamDelegate = WeakReference(appParamDelegate)
    private var parametersManager = WeakReference(parametersManager)
    private var userType = type
    /**
     * Sign in always uses this login type, since nothing in this class changes it.
     */
    private var loginType = PServerParameters.UserSettings.LoginType.EMAIL
    private var USER_TOKEN = "user_token"
    private var userStorage = WeakReference(storage)


    /**
     * Restores a token saved by an earlier session, so the user stays logged in after reopening.
     * setToken also writes the same value back to storage.
     */
    init {
        val token = getToken()
        if (token != null) {
            setToken(token)
        }
    }


    /**
     * This function define whish entity must be notify when specific login events occurs (logged in, logged out)
     * @params subscribers : All entities delegates that need to receive login information
     */
    fun setSubscribers(vararg subscribers: LoginListenerDelegate) {
        // All subscribers are wrapped in one group. Each call replaces the previous set instead of
        // adding to it.
        loginListener = LoginListenerGroup(*subscribers) as LoginListenerDelegate
    }

    /**
     * Update user token anywhere needed (storage, delegates, etc...)
     * @params token : new user token
     */
    internal fun setToken(token: String?) {
        // apply() writes asynchronously. Putting a null token removes the key, so getToken then
        // returns null.
        this.userStorage.get()?.edit()?.putString(USER_TOKEN, token)?.apply()
        this.userDelegate.get()?.token = token
    }

    /**
     * Get user token from the storage
     * @return user's token
     */
    private fun getToken(): String? {
        return this.userStorage.get()?.getString(USER_TOKEN, null)
    }

    /**
     * Process sign up action
     * @params email
     * @params password
     * @params success closure called after a successful call
     * @params failure closure called after an unsuccessful call to the sign up API
     *
     */
    fun signUp(
        email: String,
        password: String,
        confirmPassword : String,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        optInMarket: Boolean,
        success: (PPopup?) -> Unit,
        failure: (String, Int, JSONObject?) -> Unit
    ) {
        apiDelegate.get()?.signup(
            firstName,
            lastName,
            email,
            phoneNumber,
            optInMarket,
            password,
            confirmPassword,
            { token ->
                setToken(token)
                // The token is stored before the profile is fetched. If the profile call fails,
                // the token remains, and isLogged() still returns true.
                getUserInfos(success) { error, code ->
                    failure(error, code, null)
                }
            },
            failure
        )
    }

    /**
     * Process sign in action
     * @params identifier
     * @params password
     * @params success closure called after a successful call
     * @params failure closure called after an unsuccessful cal to the login API
     *
     */
    fun signIn(identifier: String,
               password: String,
               success: (PPopup?) -> Unit,
               failure: (String, Int, JSONObject?) -> Unit)  {
        apiDelegate.get()?.logIn(loginType, identifier, password, { token ->
            setToken(token)
            // Same sequence as sign up. The two-argument profile failure is adapted to the
            // three-argument form, with no JSON body.
            getUserInfos(success) { error, code ->
                failure(error, code, null)
            }
        }, failure)
    }


    fun getUserInfos(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        // Only CUSTOMER and DRIVER are handled. For any other user type, neither callback is
        // invoked.
        when (userType) {

            RalbetiaUserType.CUSTOMER -> getCustomerProfile(success, failure)

            RalbetiaUserType.DRIVER -> getDriverProfile(success, failure)
        }
    }


    /**
     * Only customers get a result. For any other user type, neither callback is invoked.
     */
    fun getLastUnratedRide(success: (PBooking) -> Unit, failure: (String, Int) -> Unit) {
        when (userType) {

            RalbetiaUserType.CUSTOMER -> {
                val customer = this.userDelegate.get()?.user as? PCustomer
                customer?.lastBookingToRate?.let(success)
            }
            else -> {}
        }
    }


    fun setLastUnratedRideDone(bookingRated : PBooking) {
        when (userType) {

            RalbetiaUserType.CUSTOMER -> {
                val customer = this.userDelegate.get()?.user as PCustomer
                val id = bookingRated.id
                // The pending booking is cleared only when the rated booking's id matches it.
                // Rating any other booking leaves the pending one in place.
                if (id == customer.lastBookingToRate?.id) {
                    customer.lastBookingToRate = null
                }
            }
            else -> {}
        }
    }


    private fun getDriverProfile(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        // Unlike the customer path, the driver is not stored in the user delegate, and listeners
        // are not notified of the login.
        apiDelegate.get()?.getDriverProfile({ driver, popup ->
            success(popup)
        }, failure)
    }


    private fun getCustomerProfile(success: (PPopup?) -> Unit, failure: (String, Int) -> Unit) {
        apiDelegate.get()?.getCustomerProfile(
            { popup, customer, favorites, territoryParams ->
                this.userDelegate.get()?.user = customer

                // Listeners are notified before the territory and its parameters are updated. A
                // listener that reads territory state at this point sees the previous values.
                this.loginListener?.onUserLoggedIn(customer!!)

                // Set PERSISTENCE territory
                this.appParamDelegate.get()?.serverTerritory = customer!!.territoryKey
                // The territory key is pushed to both the general parameters and the parameters
                // manager, so both report the same current territory.
                this.parametersManager.get()?.setCurrentTerritoryParams(customer!!.territoryKey)

                // Hand the territory parameters to the parameters manager
                this.parametersManager.get()?.setTerritoryParameters(territoryParams)
                success(popup)
            }, failure
        )
    }


    fun logOut() {
        this.userDelegate.get()?.token = null
        this.appParamDelegate.get()?.serverTerritory = null
        this.parametersManager.get()?.clearCurrentTerritoryParams()
        // clear() wipes every key in this preferences file, not only the token. Any other data
        // kept there is lost on logout.
        this.userStorage.get()?.edit()?.clear()?.apply()
        this.loginListener?.onUserLoggedOut()
    }


    /**
     * optInMarket defaults to false, not null, so omitting it still sends an explicit opt-out for
     * customers.
     */
    fun updateUser(firstName: String? = null,
                   lastName: String? = null,
                   email: String? = null,
                   optInMarket: Boolean? = false,
                   success: () -> Unit,
                   failure: (String, Int, JSONObject?) -> Unit) {
        when (this.userType) {
            RalbetiaUserType.CUSTOMER -> updateCustomerProfile(firstName, lastName,
                                                            email, optInMarket,
                                                            success, failure)
            // The driver update takes no opt-in flag, and its failures are reported with a null
            // JSON body.
            RalbetiaUserType.DRIVER -> updateDriverProfile(firstName, lastName, email, success
            ) { error, code ->
                failure(error, code, null)
            }
        }
    }


    fun isLogged(): Boolean {
        // Logged-in state depends only on a non-null token in the user delegate, not on whether a
        // profile has been loaded.
        return this.userDelegate.get()?.token.isNotNull()
    }


    fun needToValidatePhoneNumber(): Boolean {
        val user = this.userDelegate.get()?.user
        // Returns false when there is no user or the user is not a customer. Only an unvalidated
        // customer phone number yields true.
        return (user as? PCustomer)?.isPhoneValidated?.not() ?: false
    }

    private fun updateCustomerProfile(firstName: String?,
                                      lastName: String?,
                                      email: String?,
                                      optInMarket: Boolean?,
                                      success: () -> Unit,
                                      failure: (String, Int, JSONObject?) -> Unit) {
        apiDelegate.get()?.updateCustomerProfile(
            email, firstName,
            lastName, optInMarket,
            {customer -> this.userDelegate.get()?.user = customer
                success() },
            failure
        )
    }



    private fun updateDriverProfile(firstName: String?,
                                    lastName: String?,
                                    email: String?,
                                    success: () -> Unit,
                                    failure: (String, Int) -> Unit) {
        apiDelegate.get()?.updateDriverProfile(
            email, firstName,
            lastName,
            {driver, popup ->
                this.userDelegate.get()?.user = driver
                success()
            },
            failure
        )
    }
}
