/*
 * Contract for recording which of four tutorials were already shown: one query and one mark call
 * per tutorial. TutorialManager checks the query, then calls mark before building each overlay.
 */
package io.ralbetia.managers.tutorials

interface TutorialDelegate {

    fun isTutorialRideDetailsPickUpWalkTimeMarked(): Boolean
    fun isTutorialRidePropositionMarked(): Boolean
    fun isTutorialWaitingPickUpMarked(): Boolean
    fun isTutorialRideAssistanceMarked(): Boolean

    fun markTutorialRideDetailsPickUpWalkTime()
    fun markTutorialRideProposition()
    fun markTutorialWaitingPickUp()
    fun markTutorialRideAssistance()

}
