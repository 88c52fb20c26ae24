/*
 * Builds one-time spotlight overlays with the FancyShowCase library for four tutorial steps and
 * plays them in sequence. init must run first, because every explain method asks the
 * TutorialDelegate whether its tutorial is marked and marks it before building the view. Callers
 * pass the returned views to addToQueue, and showQueuedShowCases then shows the shared queue after
 * a delay. Each view inflates a custom layout whose card TextView is moved above or below the
 * focused view once it has been measured.
 */
package io.ralbetia.managers.tutorials

import android.app.Activity
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity.BOTTOM
import android.view.Gravity.CENTER
import android.view.Gravity.TOP
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import io.ralbetia.R
import io.ralbetia.utils.isVisible

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class TutorialManager {

    private val TAG = TutorialManager::class.java.simpleName
    /**
     * Set by init; calling an explain method before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var storage: TutorialDelegate

    fun init(storage: TutorialDelegate) {
        this.storage = storage

    }

    /**
     * Shared by addToQueue and showQueuedShowCases; the queue presents its views one after
     * another.
     */
    private val fancyShowCaseQueue: FancyShowCaseQueue = FancyShowCaseQueue()

    /**
     * Common base for all four overlays: no focus animation, themed overlay colour and a 19dp
     * title. Callers add gravity, radius and custom view before build().
     */
    private fun createRalbetiaFancyShowCaseView(activity: Activity, focus: View, tutoText: String): FancyShowCaseView.Builder {
        return FancyShowCaseView.Builder(activity)
                .focusOn(focus)
                .disableFocusAnimation()
                .enableAutoTextPosition()
                .backgroundColor(ContextCompat.getColor(activity, R.color.tutoBackgroundOverlay))
                .titleSize(19, TypedValue.COMPLEX_UNIT_DIP)
                .title(tutoText)
    }

    fun addToQueue(showCase: FancyShowCaseView) {
        fancyShowCaseQueue.add(showCase)
    }

    fun showQueuedShowCases(delayedTime: Long = 700) {
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, normally the main thread; the show runs delayedTime ms later (700 by default).
        Handler().postDelayed({
            fancyShowCaseQueue.show()
        }, delayedTime)
    }

    fun explainRideProposition(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        // Returns null when this tutorial is already marked or the focus view is not visible, so
        // callers can skip queuing it.
        return if (!storage.isTutorialRidePropositionMarked() && focus.isVisible()) {

            // Marked when built, not when shown, so a view that is built but never displayed is
            // not offered again.
            storage.markTutorialRideProposition()

      // lateinit lets the inflate listener refer to the view being built; the listener runs when
      // the overlay inflates its layout, after the assignment.
      lateinit var fancyShowCaseView: FancyShowCaseView
      fancyShowCaseView = createRalbetiaFancyShowCaseView(activity, focus, text)
              .titleGravity(BOTTOM)
              .focusShape(FocusShape.ROUNDED_RECTANGLE)
              .roundRectRadius(36)
              .fitSystemWindows(true)
              .customView(R.layout.tutorial_custom_view, OnViewInflateListener { view ->
                setupCustomViewAtTop(view, text, focus, fancyShowCaseView)
              })
              .build()

      fancyShowCaseView
        } else null
    }

    fun explainRideDetailsPickUpWalkTime(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        return if (!storage.isTutorialRideDetailsPickUpWalkTimeMarked() && focus.isVisible()) {

            storage.markTutorialRideDetailsPickUpWalkTime()

      lateinit var fancyShowCaseView: FancyShowCaseView
      // Same setup as the ride proposition overlay but with corner radius 5 and without
      // fitSystemWindows.
      fancyShowCaseView = createRalbetiaFancyShowCaseView(activity, focus, text)
              .titleGravity(BOTTOM)
              .focusShape(FocusShape.ROUNDED_RECTANGLE)
              .roundRectRadius(5)
              .customView(R.layout.tutorial_custom_view, OnViewInflateListener { view ->
                setupCustomViewAtTop(view, text, focus, fancyShowCaseView)
              })
              .build()

      fancyShowCaseView
        } else null
    }

    fun explainWaitingPickUp(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        return if (!storage.isTutorialWaitingPickUpMarked() && focus.isVisible()) {
            storage.markTutorialWaitingPickUp()

      lateinit var fancyShowCaseView: FancyShowCaseView
      // Centred title, and the card is placed below the focus instead of above it.
      fancyShowCaseView = createRalbetiaFancyShowCaseView(activity, focus, text)
              .titleGravity(CENTER)
              .focusShape(FocusShape.ROUNDED_RECTANGLE)
              .roundRectRadius(36)
              .customView(R.layout.tutorial_custom_view, OnViewInflateListener { view ->
                setupCustomViewAtBottom(view, text, focus, fancyShowCaseView)
              })
              .build()

      fancyShowCaseView
        } else null
    }

    fun explainRideAssistance(activity: Activity, focus: View, text: String): FancyShowCaseView? {
        return if (!storage.isTutorialRideAssistanceMarked() && focus.isVisible()) {
            storage.markTutorialRideAssistance()

      lateinit var fancyShowCaseView: FancyShowCaseView
      // No focusShape is set here, so the library default applies; enableAutoTextPosition repeats
      // the base builder setting.
      fancyShowCaseView = createRalbetiaFancyShowCaseView(activity, focus, text)
              .titleGravity(TOP)
              .roundRectRadius(5)
              .enableAutoTextPosition()
              .customView(R.layout.tutorial_custom_view, OnViewInflateListener { view ->
                setupCustomViewAtBottom(view, text, focus, fancyShowCaseView)
              })
              .build()

      fancyShowCaseView
        } else null
    }

    /**
     * Puts the card's top 26px above the focus top: topMargin = focusCenterY - focusHeight/2 -
     * cardHeight - 26. For example, centre 800, focus height 100 and card height 200 give 800 - 50
     * - 200 - 26 = 524.
     */
    fun setupCustomViewAtTop(customView: View, tutoText: String, focusView: View, finalShowCase: FancyShowCaseView) {
        val view = customView.findViewById<TextView>(R.id.card)
        view.text = tutoText
        // Using layout param to position the tutorial card
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        // post defers until the card is measured, because view.height is 0 before layout.
        view.post {
            // Put tuto card above object
            params.topMargin = (finalShowCase.focusCenterY - focusView.height / 2) - view.height - 26
            // Reassigning layoutParams requests a new layout, so the new margin takes effect.
            view.layoutParams = params
        }
    }

    fun setupCustomViewAtBottom(customView: View, tutoText: String, focusView: View, finalShowCase: FancyShowCaseView) {
        val view = customView.findViewById<TextView>(R.id.card)
        view.text = tutoText
        // Using layout param to position the tutorial card
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        view.post {
            // Put tuto card below object
            params.topMargin = (finalShowCase.focusCenterY + focusView.height)
            view.layoutParams = params
        }
    }
}
