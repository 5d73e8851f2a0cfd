package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.mercury.protocol.android.AndroidSdkDownloadResult
import fleet.mercury.protocol.android.AndroidSdkLicense
import fleet.mercury.protocol.android.AvdOperationResult
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.SystemImageResult
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface MercuryAvdManagerApi : RemoteApi<Unit> {
  // start a pre-created AVD
  suspend fun startAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean
  /**
   * Like the device calls below, acts on the AVD in androidDeviceInfo under the given project root
   * and reports the outcome as a Boolean.
   */
  suspend fun coldBoot(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean
  suspend fun stopAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean
  suspend fun wipeAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean
  suspend fun deleteAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean
  suspend fun getAvailableAvdDefinitions(projectRootId: ProjectRootId): List<AvdDefinition>
  // for a single avd definition the API returns a flow of system images
  suspend fun getSystemImagesFor(projectRootId: ProjectRootId, definition: AvdDefinition, forceRefresh: Boolean): Flow<SystemImageResult>
  // downloads the system image; the deferred result tells whether the download has succeeded
  suspend fun tryDownloadImage(projectRootId: ProjectRootId, systemImage: AvdSystemImage): Deferred<AndroidSdkDownloadResult>
  // default 'Advanced Settings' for a particular device and system image
  suspend fun getDefaultUserProperties(projectRootId: ProjectRootId, definition: AvdDefinition, systemImage: AvdSystemImage): AvdProperties
  /**
   * Accepts the given licenses in one call; the Boolean is the outcome.
   */
  suspend fun acceptAllLicenses(projectRootId: ProjectRootId, id: String, licenses: List<AndroidSdkLicense>): Boolean
  // create an AVD with user defined properties
  suspend fun createAvd(projectRootId: ProjectRootId, definition: AvdDefinition, systemImage: AvdSystemImage, properties: AvdProperties): Deferred<AvdOperationResult>
  // return the SDK root
  suspend fun getSdkRoot(androidDeviceInfo: AndroidDeviceInfo): String

  /**
   * The key pairs the generated descriptor with Unit's serializer, matching the RemoteApi<Unit>
   * type argument.
   */
  companion object : ApiKey<MercuryAvdManagerApi> by ApiKey.build(MercuryAvdManagerApiRemoteApiDescriptorImpl, Unit.serializer())
}
