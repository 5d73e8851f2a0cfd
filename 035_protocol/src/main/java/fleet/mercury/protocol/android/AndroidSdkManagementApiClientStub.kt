/*
 * Client-side proxy that turns every AndroidSdkManagementApi call into an invocation of a supplied
 * handler with the method name and an argument array. Each method packs its parameters in
 * declaration order, passes its own continuation and returns whatever the handler returns. The
 * name strings and argument order must therefore match what the descriptor's call reads on the
 * receiving side.
 */
package fleet.mercury.protocol.android

import fleet.api.ProjectRootId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

class AndroidSdkManagementApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : AndroidSdkManagementApi {
  /**
   * The handler may return a value at once, or return COROUTINE_SUSPENDED and resume cont later;
   * suspendCoroutineUninterceptedOrReturn supports both paths.
   */
  override suspend fun observeAndroidSdkIssues(projectRootId: ProjectRootId): Flow<AndroidSdkIssue> = suspendCoroutineUninterceptedOrReturn { cont ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("observeAndroidSdkIssues", arrayOf(projectRootId), cont as Continuation<Any?>)
  }
  override suspend fun downloadMissingSdkComponents(
    projectRootId: ProjectRootId,
    platforms: Set<String>,
    installVirtualDevice: Boolean,
    syncAndRestart: Boolean,
  ): Deferred<AndroidSdkDownloadResult> = suspendCoroutineUninterceptedOrReturn { cont ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("downloadMissingSdkComponents", arrayOf(projectRootId, platforms, installVirtualDevice, syncAndRestart), cont as Continuation<Any?>)
  }
  /**
   * Arguments go in the order projectRootId, reqId, licenses, which the receiving side reads as
   * args[0] to args[2].
   */
  override suspend fun acceptSdkLicenses(projectRootId: ProjectRootId, reqId: String, licenses: List<AndroidSdkLicense>): Boolean = suspendCoroutineUninterceptedOrReturn { cont ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("acceptSdkLicenses", arrayOf(projectRootId, reqId, licenses), cont as Continuation<Any?>)
  }
  override suspend fun triggerExternalSystemSync(projectRootId: ProjectRootId): Unit = suspendCoroutineUninterceptedOrReturn { cont ->
    @Suppress("UNCHECKED_CAST")
    invocationHandler("triggerExternalSystemSync", arrayOf(projectRootId), cont as Continuation<Any?>)
  }
}
