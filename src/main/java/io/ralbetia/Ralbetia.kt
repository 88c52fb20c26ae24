/*
 * Holds library-wide state in one singleton: initWith keeps the context weakly, stores the server
 * URL, user type and storage, then builds the REST call builder, the server manager and the API
 * manager. Only after that can the lazily created payment, wallet, login, search, ride, marketing
 * and map helpers be used. The object passes itself as general parameters and user delegate to the
 * server manager, the API manager and the login service. setAPIMode later replaces or decorates
 * the builder. Favorites live on the current user when it is a customer, and each change is sent
 * to the subscriber group.
 */
package io.ralbetia

import android.content.Context
import android.content.SharedPreferences

import io.ralbetia.api.PAPIManager
import io.ralbetia.api.RalbetiaGeneralParameters
import io.ralbetia.api.map.OsrmAPI
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallBuilder
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallMocker
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaRestBuilder
import io.ralbetia.api.paymentProvidersAPI.PaylineAPI
import io.ralbetia.api.paymentProvidersAPI.PayzoneAPI
import io.ralbetia.api.paymentProvidersAPI.StripeAPI
import io.ralbetia.interfaces.FavoriteStateListenerDelegate
import io.ralbetia.interfaces.LoginListenerDelegate
import io.ralbetia.interfaces.PUserDelegate
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.log.RestAPICallLogger
import io.ralbetia.managers.log.RestAPICallPrinter
import io.ralbetia.managers.log.RestAPICallRecorder
import io.ralbetia.managers.network.NetworkManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.managers.tutorials.TutorialManager
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.frontend.FavoritesListenerGroup
import io.ralbetia.models.frontend.PUser
import io.ralbetia.managers.server.PServerManager
import io.ralbetia.services.PBookingSearchService
import io.ralbetia.services.PLoginService
import io.ralbetia.services.PMarketingEventService
import io.ralbetia.services.PRideInfoService
import io.ralbetia.services.PositionType
import io.ralbetia.utils.GoogleAPI
import io.ralbetia.utils.WalletTool

import java.lang.ref.WeakReference

object Ralbetia: RalbetiaGeneralParameters, PUserDelegate {


    override var token: String? = null
    override var user: PUser? = null
    override lateinit var appVersion: String
    override lateinit var userType: RalbetiaUserType
    override lateinit var serverUrl: String
    override var serverTerritory: String? = null
    override lateinit var builder: RalbetiaAPICallBuilder

    /**
     * Does not assign the mode property, which keeps its own value.
     */
    fun setAPIMode(mode: APIMode) = when(mode) {
        APIMode.MOCKED -> setMockedAPIMode()
        APIMode.RECORD -> setRecordAPIMode()
        APIMode.STANDARD -> setStandardAPIMode()
    }

    private fun setMockedAPIMode() {
        builder = RalbetiaAPICallMocker("try something here")
    }

    // Recording only applies to a REST builder
    private fun setRecordAPIMode() {
        (builder as? RalbetiaRestBuilder)?.logger = RestAPICallRecorder("try something here")
    }

    /**
     * All lateinit fields throw when read before an initWith call has assigned them.
     */
    lateinit var context: WeakReference<Context>
    lateinit var api: PAPIManager
    lateinit var networkManager: NetworkManager
    lateinit var tutorialManager: TutorialManager

    var analyticsManager: PAnalyticsManager? = null

    internal lateinit var userStorage: SharedPreferences

    private lateinit var serverSettings: PServerManager

    val paylineAPI: PaylineAPI by lazy { PaylineAPI(this) }
    val payzoneAPI: PayzoneAPI by lazy { PayzoneAPI(this) }
    val stripeAPI: StripeAPI by lazy { StripeAPI(this) }

    /**
     * Captures the api present at first access; a later initWith does not reach this wallet tool.
     */
    val walletTool: WalletTool by lazy { WalletTool(WeakReference(api)) }

    /**
     * Built on first access from userStorage, userType and api. Only the five-argument initWith
     * sets userStorage, so first access must follow that call.
     */
    internal val loginService: PLoginService by lazy {
        PLoginService(userStorage,
                this,
                this,
                ParametersManager,
                userType,
                api)
    }

    val bookingSearchService: PBookingSearchService by lazy {
        PBookingSearchService(api)
    }

    val rideInfoService: PRideInfoService by lazy {
        PRideInfoService(api)
    }

    val marketingEventService: PMarketingEventService by lazy {
        PMarketingEventService(api)
    }

    val googleAPI: GoogleAPI by lazy {
        // Both map helpers take the logger current at their first access; reassigning APILogger
        // afterwards does not affect them.
        GoogleAPI(APILogger)
    }

    val osrmAPI: OsrmAPI by lazy {
        OsrmAPI(APILogger)
    }

    private var favoritesListener: FavoriteStateListenerDelegate? = null

    internal var APILogger: RestAPICallLogger = RestAPICallPrinter()

    enum class APIMode {
        MOCKED,
        RECORD,
        STANDARD
    }

    var mode: APIMode = APIMode.STANDARD

    private fun setStandardAPIMode() {
        builder = RalbetiaRestBuilder(APILogger)
    }

    fun initWith(context: Context,
                 userType: RalbetiaUserType,
                 serverDomain: String,
                 storage: SharedPreferences,
                 appVersion: String) {

        this.context = WeakReference(context)
        this.serverUrl = serverDomain
        this.userType = userType
        this.appVersion = appVersion

        userStorage = storage

        // Every initWith call installs a fresh REST builder, which undoes any mocked or recording
        // mode set earlier.
        this.builder = RalbetiaRestBuilder(APILogger)
        this.serverSettings = PServerManager(this)

        this.api = PAPIManager(this)

        tutorialManager = TutorialManager()

        networkManager = NetworkManager(context)
    }

    /**
     * Unlike the other overload, this one leaves appVersion and userStorage unset and hands
     * generalParameters, not this object, to the server and API managers.
     */
    fun initWith(context: Context,
                 generalParameters: RalbetiaGeneralParameters) {

        this.context = WeakReference(context)
        this.serverUrl = generalParameters.serverUrl
        this.userType = generalParameters.userType

        this.builder = RalbetiaRestBuilder(APILogger)
        this.serverSettings = PServerManager(generalParameters)

        this.api = PAPIManager(generalParameters)

        tutorialManager = TutorialManager()

        networkManager = NetworkManager(context)
    }

    /**
     * Throws if neither initWith has run.
     */
    fun getServer() = serverSettings.server

    fun initCall(): PAPIManager {
        return api
    }

    fun setGoogleAPI(apiKey: String, countryCode: String) {
        // The first call creates googleAPI lazily; the key is set before the country.
        googleAPI.init(apiKey)
        googleAPI.setCountry(countryCode)
    }

    fun setLoginSubscribers(vararg subscribers: LoginListenerDelegate) {
        this.loginService.setSubscribers(*subscribers)
    }

    fun setFavoritesSubscribers(vararg subscribers: FavoriteStateListenerDelegate) {
        // Each call replaces the whole group, so earlier subscribers stop being notified.
        this.favoritesListener = FavoritesListenerGroup(*subscribers)
    }

    fun updateTerritory(key: String) {
        serverTerritory = key
    }

    fun setUserFavorite(favoritePosition: PPosition, position: Int) {
        // Throws when user is null or not a PCustomer.
        with (user as PCustomer) {
            if (this.favorites == null)
                this.favorites = PFavorites()

            // Position 0 sets home; any other value, such as 1 or -1, sets office.
            if (position == 0) {
                this.favorites!!.home = favoritePosition
            } else {
                this.favorites!!.office = favoritePosition
            }
        }
        favoritesListener?.onFavoriteChanged()
    }

    /**
     * Marks stored home and office as FAVORITE in place and returns the user's own instance;
     * without a customer or favorites it returns a new empty PFavorites that is not saved on the
     * user.
     */
    fun getUserFavorites(): PFavorites {
        (user as? PCustomer)?.let {
            it.favorites?.let {
                val home = it.home
                home?.type = PositionType.FAVORITE

                val office = it.office
                office?.type = PositionType.FAVORITE

                return it
            } ?: return PFavorites()

        } ?: return PFavorites()
    }
}
