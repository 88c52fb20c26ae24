/*
 * An error handler taking a message and a code that discards both.
 */
package io.ralbetia.api

object NoOpErrorHandler : (String, Int) -> Unit {
  override fun invoke(error: String, code: Int) {}
}
