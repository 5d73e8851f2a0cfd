/*
 * Implements the AVD manager RPC interface on the client side by forwarding every call to one
 * suspend invocation handler. Each override passes its method name as a string and its arguments,
 * in declaration order, as an array. It then casts whatever the handler returns to the declared
 * return type. The handler decides how calls are carried, and it must return values of the
 * matching runtime type, including the Flow and Deferred objects for the streaming and
 * long-running operations.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.mercury.protocol.android.AndroidSdkDownloadResult
import fleet.mercury.protocol.android.AndroidSdkLicense
import fleet.mercury.protocol.android.AvdOperationResult
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.SystemImageResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * The handler gets each method name exactly as spelled in the overrides, so renaming a method
 * changes the string the handler must recognise.
 */
class MercuryAvdManagerApiClientStub(
  val invocationHandler: suspend (
    methodName: String,
    args: Array<Any?>,
  ) -> Any?,
) : MercuryAvdManagerApi {
  /**
   * The cast throws if the handler returns anything other than a Boolean, and a null result also
   * fails because the return type is non-nullable.
   */
  override suspend fun startAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("startAvd", arrayOf<Any?>(projectRootId, androidDeviceInfo)) as Boolean
  }

  override suspend fun coldBoot(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("coldBoot", arrayOf<Any?>(projectRootId, androidDeviceInfo)) as Boolean
  }

  override suspend fun stopAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("stopAvd", arrayOf<Any?>(projectRootId, androidDeviceInfo)) as Boolean
  }

  override suspend fun wipeAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("wipeAvd", arrayOf<Any?>(projectRootId, androidDeviceInfo)) as Boolean
  }

  override suspend fun deleteAvd(projectRootId: ProjectRootId, androidDeviceInfo: AndroidDeviceInfo): Boolean {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("deleteAvd", arrayOf<Any?>(projectRootId, androidDeviceInfo)) as Boolean
  }

  /**
   * Casts to generic types are unchecked: only the List itself is verified at runtime, so wrong
   * element types fail later, where elements are read.
   */
  override suspend fun getAvailableAvdDefinitions(projectRootId: ProjectRootId): List<AvdDefinition> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getAvailableAvdDefinitions", arrayOf<Any?>(projectRootId)) as List<fleet.mercury.protocol.avdmanager.AvdDefinition>
  }

  /**
   * The returned Flow is handed back as is, without being collected, and forceRefresh travels as
   * the third array element.
   */
  override suspend fun getSystemImagesFor(
    projectRootId: ProjectRootId,
    definition: AvdDefinition,
    forceRefresh: Boolean,
  ): Flow<SystemImageResult> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getSystemImagesFor", arrayOf<Any?>(projectRootId, definition, forceRefresh)) as Flow<fleet.mercury.protocol.avdmanager.SystemImageResult>
  }

  /**
   * A Deferred is returned rather than awaited, so the caller regains control before the download
   * finishes and must await the outcome itself.
   */
  override suspend fun tryDownloadImage(projectRootId: ProjectRootId, systemImage: AvdSystemImage): Deferred<AndroidSdkDownloadResult> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("tryDownloadImage", arrayOf<Any?>(projectRootId, systemImage)) as Deferred<fleet.mercury.protocol.android.AndroidSdkDownloadResult>
  }

  override suspend fun getDefaultUserProperties(
    projectRootId: ProjectRootId,
    definition: AvdDefinition,
    systemImage: AvdSystemImage,
  ): AvdProperties {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getDefaultUserProperties", arrayOf<Any?>(projectRootId, definition, systemImage)) as AvdProperties
  }

  override suspend fun acceptAllLicenses(projectRootId: ProjectRootId, id: String, licenses: List<AndroidSdkLicense>): Boolean {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("acceptAllLicenses", arrayOf<Any?>(projectRootId, id, licenses)) as Boolean
  }

  override suspend fun createAvd(
    projectRootId: ProjectRootId,
    definition: AvdDefinition,
    systemImage: AvdSystemImage,
    properties: AvdProperties,
  ): Deferred<AvdOperationResult> {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("createAvd", arrayOf<Any?>(projectRootId, definition, systemImage, properties)) as Deferred<fleet.mercury.protocol.android.AvdOperationResult>
  }

  /**
   * This is the only method that sends no ProjectRootId, so its argument array holds a single
   * element.
   */
  override suspend fun getSdkRoot(androidDeviceInfo: AndroidDeviceInfo): String {
    @Suppress("UNCHECKED_CAST")
    return invocationHandler("getSdkRoot", arrayOf<Any?>(androidDeviceInfo)) as String
  }
}
