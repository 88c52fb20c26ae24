package io.ralbetia.api

import io.ralbetia.RalbetiaUserType
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallBuilder

/**
 * Common general parameters that the api managers have to fill
 */
interface RalbetiaGeneralParameters {

    /**
     * Token received after login
     */
    var token : String?

    /**
     * String url of the backend
     */
    var serverUrl : String

    /**
     * Territory of the user (can be fetched by MCC)
     */
    var serverTerritory : String?

    /**
     * Type of user. @see RalbetiaUserType enum
     */
    var userType : RalbetiaUserType

    /**
     * Version of the app
     */
    var appVersion : String

    var builder : RalbetiaAPICallBuilder
}
