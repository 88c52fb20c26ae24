/*
 * Polls the API for the live state of one booking and reports each attempt to a delegate. start
 * stores the delegate and booking, then requests at once; each success updates ride and queues the
 * next request on a Handler after the number of seconds the server gives. API, delegate and
 * service are held weakly, so losing any of them quietly ends polling.
 */
package io.ralbetia.services

import android.os.Handler
import android.os.Message

import io.ralbetia.api.PAPIManager
import io.ralbetia.managers.log.Logger
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo

import java.lang.ref.WeakReference

class PRideInfoService(api: PAPIManager) {

    class Ride {
        var bookingInfo: PBooking = PBooking()
        /**
         * Set only by a successful answer; reading it before the first one throws.
         */
        lateinit var currentInfo: PCurrentBookingInfo
    }

    private val TAG: String = PRideInfoService::class.java.simpleName
    private val apiDelegate: WeakReference<PAPIManager> = WeakReference(api)
    private var delegate: WeakReference<PRideInfoServiceDelegate>? = null
    /**
     * A no-argument Handler binds to the creating thread's Looper, so the service needs a Looper
     * thread.
     */
    private var timer: RideInfoTimer = RideInfoTimer(this)
    /**
     * Generation counter: each request snapshots it, and any stop() in between makes that answer
     * skip rescheduling.
     */
    private var stopCount: Int = 0
    var ride: Ride = Ride()
        private set

    fun start(delegate: PRideInfoServiceDelegate, bookingIdToTrack: PBooking) {
        this.delegate = WeakReference(delegate)
        Logger.v(TAG, "____ START PRideInfoService")
        setBookingInfo(bookingIdToTrack)
        refreshInfo()
    }

    fun stop() {
        Logger.v(TAG, "____ STOP PRideInfoService")
        // Drops a pending poll; a request already in flight can still answer but schedules no
        // further poll.
        stopCount++
        timer.pause()
    }

    fun forceRefresh() {
        this.refreshInfo()
    }

    /**
     * Removing first keeps at most one poll queued, even when a forceRefresh answer and a timer
     * answer both arrive.
     */
    private fun setRefreshFrequency(frequency: Int) {
        timer.pause()
        timer.postRefresh(frequency)
    }

    private fun setBookingInfo(bookingIdToTrack: PBooking) {
        ride.bookingInfo = bookingIdToTrack
    }

    private fun setCurrentInfo(currentInfo: PCurrentBookingInfo) {
        ride.currentInfo = currentInfo
    }

    private fun setExtraSeatInfo(currentInfo: PCurrentBookingInfo) {
        ride.bookingInfo.accessExtraSeat = currentInfo.accessExtraSeat
    }

    private fun refreshInfo() {
        Logger.v(TAG, "____ REFRESH INFO PRideInfoService")
        val api = apiDelegate.get()
        val requestStopCount = stopCount
        // If the API object is gone, nothing is sent and neither delegate method is called.
        api?.getCurrentBookingInfo(ride.bookingInfo.id,
                {
                    setExtraSeatInfo(it)
                    setCurrentInfo(it)
                    // Each success posts one more poll unless stop was called meanwhile, so a
                    // failure ends the cycle until forceRefresh or start is called again.
                    if (requestStopCount == stopCount) {
                        setRefreshFrequency(ride.currentInfo.refreshFrequency)
                    }
                    this.delegate?.get()?.didUpdateRideInfo()
                },
                { error, code -> this.delegate?.get()?.didFailedUpdate(error, code) })
    }

    private class RideInfoTimer(service: PRideInfoService) : Handler() {
        private val REFRESH: Int = 1
        private val service: WeakReference<PRideInfoService> = WeakReference(service)

        fun pause() {
            removeMessages(REFRESH)
        }

        fun postRefresh(delay: Int) {
            // Converts seconds to milliseconds as a Long, so 30 becomes a 30000 ms delay without
            // Int overflow.
            sendEmptyMessageDelayed(REFRESH, delay * 1000.toLong())
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REFRESH -> this@RideInfoTimer.service.get()?.refreshInfo()
            }
        }
    }
}
