/*
 * Implements PackageApi on the caller's side by turning each call into a method name, an argument
 * array and the caller's continuation, and passing them to one handler. The handler's return value
 * is used as the result directly, unless it returns the coroutine suspension marker, in which case
 * the call waits to be resumed.
 */
package fleet.protocol.code.packages

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class PackageApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : PackageApi {
  /**
   * The continuation is widened to Continuation<Any?> so one handler type fits every method, so
   * the handler must resume it with a String or null.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun findPackageByDirectory(directoryAddress: FileAddress, mediaType: MediaType): String? {
    // The handler receives the caller's continuation and may suspend on its behalf
    return suspendCoroutineUninterceptedOrReturn<String?> { cont ->
      invocationHandler("findPackageByDirectory", arrayOf(directoryAddress, mediaType), cont as Continuation<Any?>)
    }
  }
}
