/*
 * Describes JpsApi to the RPC layer by method name. getSignature gives each method's parameters
 * and wire result type, call dispatches an incoming call to an implementation, and clientStub
 * builds a proxy that sends calls out. All three must agree per method on the name, the argument
 * order and the result shape. prepareForBuild's RpcResult crosses the wire as a nullable String:
 * null means success and a string is the failure message. Unknown method names throw through
 * error().
 */
package fleet.java.protocol

import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Covers the unchecked casts of the argument arrays, the continuation and the stub's results.
 */
@Suppress("UNCHECKED_CAST")
object JpsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<JpsApi> {
  override val apiFqn: String = "fleet.java.protocol.JpsApi"

  /**
   * Every method takes projectRootId first, so one descriptor is shared.
   */
  private val projectRootIdParameter = ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer()))

  /**
   * Both path getters have the same shape, so they share a branch that keeps the given methodName.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "prepareForBuild" -> RpcSignature("prepareForBuild", arrayOf(projectRootIdParameter), RemoteKind.Data(String.serializer().nullable))
    "getProjectDataStoragePath", "getExternalProjectConfigurationPath" ->
      RpcSignature(methodName, arrayOf(projectRootIdParameter), RemoteKind.Data(ProtocolPath.serializer().nullable))
    "getSdkTable" -> RpcSignature("getSdkTable", arrayOf(projectRootIdParameter), RemoteKind.Data(ListSerializer(JpsSdk.serializer())))
    "isDotIdeaExternalStorageEnabled" -> RpcSignature("isDotIdeaExternalStorageEnabled", arrayOf(projectRootIdParameter), RemoteKind.Data(Boolean.serializer()))
    "getCompilerProcessAdditionalVmOptions" ->
      RpcSignature("getCompilerProcessAdditionalVmOptions", arrayOf(projectRootIdParameter), RemoteKind.Data(ListSerializer(String.serializer())))
    "getCompilerProcessAdditionalClasspathEntries" -> RpcSignature("getCompilerProcessAdditionalClasspathEntries", arrayOf(
      projectRootIdParameter,
      ParameterDescriptor("runTask", RemoteKind.Data(JpsBuildRunTask.serializer())),
      ParameterDescriptor("extensions", RemoteKind.Data(MapSerializer(JpsBuildExtensionKey.serializer(), String.serializer())))
    ), RemoteKind.Data(ListSerializer(String.serializer())))
    else -> error("fleet.java.protocol.JpsApi does not have method $methodName")
  }

  /**
   * Arguments are cast by position in the order getSignature declares them. A missing or mistyped
   * argument throws instead of being converted.
   */
  override suspend fun call(impl: JpsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    // The failure, if any, travels as its message.
    "prepareForBuild" -> (impl.prepareForBuild(args[0] as ProjectRootId) as? RpcResult.Failure)?.error
    "getProjectDataStoragePath" -> impl.getProjectDataStoragePath(args[0] as ProjectRootId)
    "getSdkTable" -> impl.getSdkTable(args[0] as ProjectRootId)
    "getExternalProjectConfigurationPath" -> impl.getExternalProjectConfigurationPath(args[0] as ProjectRootId)
    "isDotIdeaExternalStorageEnabled" -> impl.isDotIdeaExternalStorageEnabled(args[0] as ProjectRootId)
    "getCompilerProcessAdditionalVmOptions" -> impl.getCompilerProcessAdditionalVmOptions(args[0] as ProjectRootId)
    "getCompilerProcessAdditionalClasspathEntries" -> impl.getCompilerProcessAdditionalClasspathEntries(
      args[0] as ProjectRootId, args[1] as JpsBuildRunTask, args[2] as Map<JpsBuildExtensionKey, String>)
    else -> error("fleet.java.protocol.JpsApi does not have method $methodName")
  }

  /**
   * Each stub method hands proxy its name and arguments and suspends until proxy completes the
   * continuation.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): JpsApi = object : JpsApi {
    // The result is cast to T unchecked, so a wrong wire type surfaces only where the caller uses
    // the value.
    private suspend fun <T> invoke(methodName: String, vararg args: Any?): T =
      suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> proxy(methodName, arrayOf(*args), continuation as Continuation<Any?>) } as T

    // This reverses call's encoding: "no JDK" becomes Failure("no JDK"), and null becomes
    // Success(Unit).
    override suspend fun prepareForBuild(projectRootId: ProjectRootId): RpcResult<Unit, String> =
      invoke<String?>("prepareForBuild", projectRootId)?.let { RpcResult.Failure(it) } ?: RpcResult.Success(Unit)

    override suspend fun getProjectDataStoragePath(projectRootId: ProjectRootId): ProtocolPath? = invoke("getProjectDataStoragePath", projectRootId)

    override suspend fun getSdkTable(projectRootId: ProjectRootId): List<JpsSdk> = invoke("getSdkTable", projectRootId)

    override suspend fun getExternalProjectConfigurationPath(projectRootId: ProjectRootId): ProtocolPath? =
      invoke("getExternalProjectConfigurationPath", projectRootId)

    override suspend fun isDotIdeaExternalStorageEnabled(projectRootId: ProjectRootId): Boolean = invoke("isDotIdeaExternalStorageEnabled", projectRootId)

    override suspend fun getCompilerProcessAdditionalVmOptions(projectRootId: ProjectRootId): List<String> =
      invoke("getCompilerProcessAdditionalVmOptions", projectRootId)

    // Arguments go out in declared order, matching args[0] to args[2] in call.
    override suspend fun getCompilerProcessAdditionalClasspathEntries(
      projectRootId: ProjectRootId, runTask: JpsBuildRunTask, extensions: Map<JpsBuildExtensionKey, String>,
    ): List<String> = invoke("getCompilerProcessAdditionalClasspathEntries", projectRootId, runTask, extensions)
  }
}
