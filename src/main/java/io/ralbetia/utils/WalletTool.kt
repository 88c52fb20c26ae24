/*
 * Fetches a customer's credit balance and card list through two requests and merges them into one
 * PWallet. Each callback increments completionNumber, stores its result or error in fields, then
 * calls completionIfNeeded, which calls success or failure only after the second request finishes.
 */
package io.ralbetia.utils

import io.ralbetia.api.PAPIManager
import io.ralbetia.interfaces.PaymentProvider
import io.ralbetia.models.backend.PCreditCard
import io.ralbetia.models.backend.PWallet
import java.lang.ref.WeakReference

class WalletTool(reference: WeakReference<PAPIManager>) {
    var API: WeakReference<PAPIManager>
    /**
     * Counts finished requests; the result is delivered when this reaches 2, then it is reset to
     * 0.
     */
    var completionNumber = 0
    var creditBalance = 0.0
    var creditCards: List<PCreditCard>
    /**
     * When both requests fail, the later error overwrites the earlier one, so only one error is
     * reported.
     */
    var storedError: String? = null
    var storedErrorCode: Int? = null

    init {
        creditCards = ArrayList()
        API = reference
    }

    fun getCustomerWallet(provider: PaymentProvider, success: (wallet: PWallet) -> Unit, failure: (error: String, errorCode: Int) -> Unit) {
        val manager = API.get()
        if (manager != null) {
            manager.getCreditBalance({ creditBalance: Double ->
                completionNumber++
                this.creditBalance = creditBalance
                completionIfNeeded(success, failure)
            }, { error: String, errorCode: Int ->
                completionNumber++
                storedError = error
                storedErrorCode = errorCode
                completionIfNeeded(success, failure)
            })
        } else {
            // With no manager, the balance request counts as already finished, so the wallet is
            // still reported once cards arrive, with the last stored balance (0.0 if never set).
            completionNumber++
        }

        provider.getCards({ creditCards: List<PCreditCard> ->
            completionNumber++
            this.creditCards = creditCards
            completionIfNeeded(success, failure)
        }, { error: String?, errorCode: Int? ->
            completionNumber++
            storedError = error
            storedErrorCode = errorCode
            completionIfNeeded(success, failure)
        })
    }

    // Reports the result once both the balance and the cards requests have finished
    private fun completionIfNeeded(success: (wallet: PWallet) -> Unit, failure: (error: String, errorCode: Int) -> Unit) {
        if (completionNumber == 2) {
            if (storedError != null) {
                failure(storedError!!, storedErrorCode!!)
            } else {
                val wallet = PWallet()
                wallet.creditBalance = creditBalance
                wallet.creditcards = creditCards
                wallet.defaultCreditCard = getDefaultCreditCard(creditCards)
                success(wallet)
            }
            // Clearing the counter and error state lets the same instance serve a later
            // getCustomerWallet call.
            completionNumber = 0
            storedError = null
            storedErrorCode = null
        }
    }

    /**
     * Returns the first card flagged isDefault, or null when no card is flagged or the list is
     * empty.
     */
    private fun getDefaultCreditCard(creditCardList: List<PCreditCard>): PCreditCard? {
        for (creditCard in creditCardList) {
            if (creditCard.isDefault) {
                return creditCard
            }
        }
        return null
    }
}
