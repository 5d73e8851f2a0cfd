package fleet.mercury.protocol.compose

import java.util.concurrent.CancellationException

/**
 * Type for [CancellationException] which have already reported progress about cancellation.
 *
 * Used in [rethrowCancellationAnd] to avoid duplication messages when cancellation exception is gone back into stack.
 */
private class AlreadyHandledCancellationException(
  override val cause: CancellationException
) : CancellationException()

/**
 * In case of cancellation exception, [onCancellationProgressUpdate] is executed, which may throw [CancellationException] again.
 *
 * It is assumed that best effort return back [CancellationException] up into stack.
 */
suspend fun <T> Result<T>.rethrowCancellationAnd(onCancellationProgressUpdate: suspend () -> Unit): Result<T> {
  /**
   * Success and non-cancellation failures are returned unchanged.
   */
  val e = exceptionOrNull() ?: return this
  /**
   * An already wrapped cancellation is rethrown without the callback, so progress is reported only
   * once.
   */
  when (e) {
    is AlreadyHandledCancellationException -> throw e
    is CancellationException -> {
      // If this throws, that exception propagates instead of the wrapper.
      onCancellationProgressUpdate()
      /**
       * See [AlreadyHandledCancellationException] description
       */
      throw AlreadyHandledCancellationException(e)
    }
    else -> return this
  }
}
