/*
 * Describes BackendPluginsApi to the RPC layer in both directions. clientStub turns each client
 * call into a proxy call that carries the method name and arguments. getSignature tells the
 * transport how to serialize each method's parameters and result. call dispatches an incoming
 * method name back onto a local implementation. All three must use the same method names and the
 * same argument order, because call reads args by position in the order that getSignature's
 * parameter descriptors declare. An unknown name makes both getSignature and call throw
 * IllegalStateException.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ProjectRootId
import fleet.bundles.PluginName
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginDependency
import fleet.plugins.smartMode.backendPluginDescriptor.BackendPluginId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object BackendPluginsApiRemoteApiDescriptorImpl : RemoteApiDescriptor<BackendPluginsApi> {
  /**
   * The project parameter uses the nullable serializer because both Rx methods accept a null
   * ProjectRootId.
   */
  private val projectParameter = ParameterDescriptor("project", RemoteKind.Data(ProjectRootId.serializer().nullable))
  private val pluginIdParameter = ParameterDescriptor("pluginId", RemoteKind.Data(BackendPluginId.serializer()))

  override val apiFqn: String
    get() = "fleet.plugins.smartMode.protocol.BackendPluginsApi"

  /**
   * The proxy gets the caller's continuation and returns either the result at once or the
   * suspension marker, which suspendCoroutineUninterceptedOrReturn passes on unchanged.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): BackendPluginsApi = object : BackendPluginsApi {
    override suspend fun getPlugins(): List<BackendPluginInfo> = suspendCoroutineUninterceptedOrReturn { cnt ->
      proxy("getPlugins", arrayOf(), cnt as Continuation<Any?>)
    }

    // The two requests below answer at once to their caller, so the client waits for the answer.
    override fun getBackendPluginDependenciesRx(project: ProjectRootId?, pluginId: BackendPluginId): BackendPluginsResult<List<BackendPluginDependency>> =
      runBlocking {
        // runBlocking holds the calling thread until the proxy's continuation resumes, so this
        // non-suspending method returns only once the answer has arrived.
        suspendCoroutineUninterceptedOrReturn { cnt -> proxy("getBackendPluginDependenciesRx", arrayOf(project, pluginId), cnt as Continuation<Any?>) }
      }

    override fun getDependentPluginsRx(project: ProjectRootId?, pluginId: BackendPluginId): BackendPluginsResult<List<PluginName>> =
      runBlocking {
        suspendCoroutineUninterceptedOrReturn { cnt -> proxy("getDependentPluginsRx", arrayOf(project, pluginId), cnt as Continuation<Any?>) }
      }
  }

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "getPlugins" -> RpcSignature("getPlugins", arrayOf(), RemoteKind.Data(ListSerializer(BackendPluginInfo.serializer())))
    "getBackendPluginDependenciesRx" -> RpcSignature("getBackendPluginDependenciesRx", arrayOf(projectParameter, pluginIdParameter),
      RemoteKind.Data(BackendPluginsResult.serializer(ListSerializer(BackendPluginDependency.serializer()))))
    "getDependentPluginsRx" -> RpcSignature("getDependentPluginsRx", arrayOf(projectParameter, pluginIdParameter),
      RemoteKind.Data(BackendPluginsResult.serializer(ListSerializer(PluginName.serializer()))))
    else -> throw IllegalStateException("$apiFqn does not have method $methodName")
  }

  /**
   * Arguments arrive in the order getSignature declares: args[0] is the nullable project and
   * args[1] is the plugin id.
   */
  override suspend fun call(impl: BackendPluginsApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getPlugins" -> impl.getPlugins()
    "getBackendPluginDependenciesRx" -> impl.getBackendPluginDependenciesRx(args[0] as ProjectRootId?, args[1] as BackendPluginId)
    "getDependentPluginsRx" -> impl.getDependentPluginsRx(args[0] as ProjectRootId?, args[1] as BackendPluginId)
    else -> throw IllegalStateException("$apiFqn does not have method $methodName")
  }
}
