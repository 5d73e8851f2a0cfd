/*
 * Declares the Android SDK management RPC contract, with every call keyed by a project root: a
 * stream of SDK issues, a deferred component download, license acceptance and a sync trigger.
 */
package fleet.mercury.protocol.android

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

@Rpc
interface AndroidSdkManagementApi : RemoteApi<Unit> {
  /**
   * The companion acts as this API's lookup key, delegating to ApiKey.build().
   */
  companion object : ApiKey<AndroidSdkManagementApi> by ApiKey.build()

  suspend fun observeAndroidSdkIssues(projectRootId: ProjectRootId): Flow<AndroidSdkIssue>
  suspend fun downloadMissingSdkComponents(
    projectRootId: ProjectRootId,
    platforms: Set<String>,
    installVirtualDevice: Boolean,
    syncAndRestart: Boolean,
  ): Deferred<AndroidSdkDownloadResult>
  suspend fun acceptSdkLicenses(projectRootId: ProjectRootId, reqId: String, licenses: List<AndroidSdkLicense>): Boolean
  suspend fun triggerExternalSystemSync(projectRootId: ProjectRootId)
}
