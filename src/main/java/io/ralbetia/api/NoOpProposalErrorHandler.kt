/*
 * A module-internal error handler that discards its message and its code.
 */
package io.ralbetia.api

internal object NoOpProposalErrorHandler : (String, Int) -> Unit {
  override fun invoke(error: String, errorCode: Int) {
  }
}
