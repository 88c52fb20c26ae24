package io.ralbetia.managers.parameters

import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters

/**
 * Persistence for server and territory parameters; ParametersManager calls the save methods
 * whenever it receives or selects them.
 */
interface ParametersDelegate {

    fun saveParameters(param : PServerParameters)

    fun saveCurrentTerritoryParameters(param : PTerritoryParameters)

    fun getParameters() : PServerParameters?

    fun getCurrentTerritoryParameters() : PTerritoryParameters?

}
