/*
 * Tracks a booking search as a small state machine. Setters fill a Search with positions, date,
 * seats and request options, and after each change the state is recomputed from that data and
 * pushed to a weakly held delegate. back() undoes the step implied by the current state.
 * searchRequest runs only when the state is PARAMETERS_SET or PROPOSITIONS; it stores the returned
 * propositions in the Search and recomputes the state again. Registering a delegate with set()
 * discards any search data entered before it.
 */
package io.ralbetia.services

import io.ralbetia.api.PAPIManager
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PProposition
import io.ralbetia.models.backend.PRequestInfo

import java.lang.ref.WeakReference
import java.util.Date

import org.json.JSONException

/**
 * Deal with positions and coordinates when doing new booking.
 */
class PBookingSearchService(api: PAPIManager) {
    /** States describing the booking search process. */
    enum class State {
        /** Beginning or after a cleaning process. */
        INITIAL,
        /** A node is selected to be available for a meeting. */
        NODE_SELECTION,
        /** Only the departure is set. */
        DEPARTURE_SET,
        /** Only the destination is set. */
        DESTINATION_SET,
        /** Enough parameters are set to make a search. */
        PARAMETERS_SET,
        /** Proposals are available. */
        PROPOSITIONS,
    }

    /** Represents the params of a request to the server. */
    class Search {
        var bookingInfo: PRequestInfo? = null
        var departure: LocationPosition? = null
        var destination: LocationPosition? = null
        var requestedAccessSeats: Int? = null
        var totalSeats: Int = 0
        var dateTime: Date = Date()
        var timeRestriction: TimeRestrictionType = TimeRestrictionType.DEPARTURE
        var requestType: RequestType = RequestType.NEXT_SERVICE
        var requestedStandardSeats: Int = 1
        var propositions: List<PProposition> = emptyList()

        fun isDateComplete(): Boolean = dateTime != null || requestType == RequestType.NEXT_SERVICE
        /**
         * Both parts are required: bookingInfo without any propositions does not count as having
         * results.
         */
        fun hasPropositions(): Boolean = bookingInfo != null && propositions.size > 0
        /**
         * True only while the destination is still null; once both positions are set,
         * isSearchReady decides instead.
         */
        fun isDepartureComplete(): Boolean = departure != null && destination == null
        fun isDestinationComplete(): Boolean = destination != null && departure == null
        fun isSearchReady() : Boolean =
                destination != null && departure != null && isDateComplete()
    }

    /**
     * Null until set() is called; the delegate is not kept alive, so notifications stop once it is
     * collected.
     */
    private var delegate: WeakReference<PBookingSearchServiceDelegate>? = null
    private var selectedNode: PNode? = null
    /**
     * If the API manager has been collected, searchRequest does nothing and neither callback
     * fires.
     */
    private val apiDelegate: WeakReference<PAPIManager> = WeakReference(api)
    /**
     * Cached result of the last updateState; searchRequest checks this value rather than
     * recomputing it, and set() does not refresh it.
     */
    var state: State = State.INITIAL
    var search: Search = Search()
        private set

    private fun hasSelectedNode(): Boolean = selectedNode != null

    /**
     * Checks run in priority order. A selected node overrides everything, and propositions win
     * over complete parameters. For example, with both positions set and one proposition stored,
     * the result is PROPOSITIONS; with only a departure, it is DEPARTURE_SET.
     */
    private fun getCurrentState(): State {
        return if (hasSelectedNode()) {
            State.NODE_SELECTION
        } else if (search.hasPropositions()) {
            State.PROPOSITIONS
        } else if (search.isSearchReady()) {
            State.PARAMETERS_SET
        } else if (search.isDestinationComplete()) {
            State.DESTINATION_SET
        } else if (search.isDepartureComplete()) {
            State.DEPARTURE_SET
        } else {
            State.INITIAL
        }
    }

    /**
     * Notifies the delegate on every call, even when the state has not changed.
     */
    private fun updateState() {
        state = getCurrentState()
        delegate?.get()?.didUpdate(state)
    }

    /**
     * A new Search restores every default: one standard seat, current date and NEXT_SERVICE. No
     * notification is sent here.
     */
    private fun cleanData() {
        search = Search()
        selectedNode = null
    }

    /**
     * Steps back from the freshly computed state. For example, from PROPOSITIONS only the list is
     * emptied and bookingInfo is kept, so the state drops to PARAMETERS_SET.
     */
    fun back() {
        when (getCurrentState()) {
            State.NODE_SELECTION -> selectedNode = null
            State.DESTINATION_SET -> search.destination = null
            State.DEPARTURE_SET -> search.departure = null
            // Clears positions, seats and date, but keeps the time restriction and request type.
            State.PARAMETERS_SET -> {
                search.departure = null
                search.destination = null
                search.requestedAccessSeats = null
                search.requestedStandardSeats = 1
                search.dateTime = Date()
            }
            State.PROPOSITIONS -> search.propositions = emptyList()
            else -> {}
        }
        updateState()
    }

    /**
     * Leaves the date, seats and propositions untouched, so if results are still stored the state
     * remains PROPOSITIONS.
     */
    fun resetPositions() {
        search.departure = null
        search.destination = null
        selectedNode = null
        updateState()
    }

    /**
     * Registering a delegate also wipes the search and the selected node, without a notification.
     */
    fun set(delegate: PBookingSearchServiceDelegate) {
        this.delegate = WeakReference(delegate)
        cleanData()
    }

    fun setDeparture(address: String) {
        // An empty address clears the departure rather than storing a blank position.
        if (address.isEmpty()) {
            search.departure = null
        } else {
            val position = PPosition()
            position.address = address
            search.departure = position
        }
        updateState()
    }

    fun setDestination(address: String) {
        if (address.isEmpty()) {
            search.destination = null
        } else {
            val position = PPosition()
            position.address = address
            search.destination = position
        }
        updateState()
    }

    /**
     * Creates a coordinate-only position; no address is set on it.
     */
    fun setDeparture(lat: Double, lon: Double) {
        val position = PPosition()
        position.latitude = lat
        position.longitude = lon
        search.departure = position
        updateState()
    }

    fun setDestination(lat: Double, lon: Double) {
        val position = PPosition()
        position.latitude = lat
        position.longitude = lon
        search.destination = position
        updateState()
    }

    fun setDeparture(position: LocationPosition) {
        search.departure = position
        updateState()
    }

    fun setDestination(position: LocationPosition) {
        search.destination = position
        updateState()
    }

    fun setDeparture(node: PNode) {
        search.departure = node
        updateState()
    }

    fun setDestination(node: PNode) {
        search.destination = node
        updateState()
    }

    fun setDate(date: Date) {
        search.dateTime = date
        updateState()
    }

    /**
     * Standard seats only; access seats are added to this count when the search is sent.
     */
    fun setRequestedSeats(seats: Int) {
        search.requestedStandardSeats = seats
        updateState()
    }

    fun setRequestedAccessSeats(seats: Int) {
        search.requestedAccessSeats = seats
        updateState()
    }

    fun setTimeRestriction(timeRestriction: TimeRestrictionType) {
        search.timeRestriction = timeRestriction
        updateState()
    }

    fun setRequestType(requestType: RequestType) {
        search.requestType = requestType
        updateState()
    }

    /**
     * A non-null node forces NODE_SELECTION; passing null lets the state fall back to what the
     * search data implies.
     */
    fun setSelectedNode(node: PNode?) {
        selectedNode = node
        updateState()
    }

    fun getSelectedNode(): PNode? = selectedNode

    fun setSearch(departure: LocationPosition, destination: LocationPosition) {
        search.departure = departure
        search.destination = destination
        updateState()
    }

    /** Should be only used if you need to simulate a state refresh. */
    fun refreshState() {
        updateState()
    }

    /**
     * With only one side set, this flips the state, for example from DEPARTURE_SET to
     * DESTINATION_SET.
     */
    fun swapPositions() {
        val departure = search.departure
        search.departure = search.destination
        search.destination = departure
        updateState()
    }


    @Throws(JSONException::class)
    fun searchRequest(success: (String?) -> Unit, failure: (String, Int) -> Unit) {
        // Rejects the request with code 3333 unless the cached state shows a complete search.
        if (state != State.PARAMETERS_SET && state != State.PROPOSITIONS) {
            failure("Missing data to make search request", 3333)
        } else {
            // NEXT_SERVICE searches ignore any chosen date and always use the current time.
            if (search.requestType == RequestType.NEXT_SERVICE) {
                search.dateTime = Date()
            }
            // Recomputed on each call, so repeated searches do not accumulate. For example, 2
            // standard plus 1 access seat gives 3; with null access seats the total stays 2.
            search.totalSeats = search.requestedStandardSeats
            search.requestedAccessSeats?.let { search.totalSeats += it }
            // On success, the booking info and propositions are stored and the caller's success
            // runs before updateState, so the delegate learns of the new state afterwards.
            // Failures are passed through unchanged.
            apiDelegate.get()?.getRidesMultinode(
                    search.requestType,
                    search.totalSeats,
                    search.requestedAccessSeats,
                    search.dateTime,
                    search.timeRestriction,
                    search.departure?.position,
                    search.departure?.locationId,
                    search.destination?.position,
                    search.destination?.locationId,
                    success = { bookingInfo: PRequestInfo,
                                standardNodes: PProposition,
                                propositions: List<PProposition>,
                                message: String? ->
                        search.bookingInfo = bookingInfo
                        search.propositions = propositions
                        success(message)
                        updateState()
                    },
                    failure = failure
            )
        }
    }
}
