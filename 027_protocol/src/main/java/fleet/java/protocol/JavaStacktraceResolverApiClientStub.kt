package fleet.java.protocol

import fleet.protocol.run.StacktraceResolveLocation
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Each method hands its own name and its arguments, in parameter order, to invocationHandler with the
 * caller's continuation.
 */
class JavaStacktraceResolverApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : JavaStacktraceResolverApi {
  @Suppress("UNCHECKED_CAST")
  override suspend fun resolveLocation(context: List<String>, targetLine: String): List<StacktraceResolveLocation> =
    suspendCoroutineUninterceptedOrReturn { continuation ->
      invocationHandler("resolveLocation", arrayOf(context, targetLine), continuation as Continuation<Any?>)
    }
}
