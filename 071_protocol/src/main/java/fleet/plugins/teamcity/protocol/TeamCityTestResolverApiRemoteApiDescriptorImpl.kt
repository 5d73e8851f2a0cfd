/*
 * Describes TeamCityTestResolverApi to the RPC layer: getSignature supplies each method's
 * parameter and return serializers, call routes decoded arguments to an implementation, and
 * clientStub builds the calling-side proxy. Both dispatching methods match on the method name
 * string, so names and argument positions must agree between them.
 */
package fleet.plugins.teamcity.protocol

import fleet.api.Location
import fleet.api.ProjectRootId
import fleet.protocol.run.RunTask
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlin.coroutines.Continuation

public object TeamCityTestResolverApiRemoteApiDescriptorImpl : RemoteApiDescriptor<TeamCityTestResolverApi> {
  override val apiFqn: String = "fleet.plugins.teamcity.protocol.TeamCityTestResolverApi"

  /**
   * An unknown method name throws IllegalStateException through error; projectRoot is nullable in
   * both signatures, while the other parameters are not.
   */
  override fun getSignature(methodName: String): RpcSignature = when(methodName) {
    "findTestLocation" -> RpcSignature("findTestLocation", arrayOf(
      ParameterDescriptor("projectRoot", RemoteKind.Data(ProjectRootId.serializer().nullable)),
      ParameterDescriptor("attributes", RemoteKind.Data(TeamCityAttributes.serializer()))
    ), RemoteKind.Data(Location.serializer()))
    "findTestRunTasks" -> RpcSignature("findTestRunTasks", arrayOf(
      ParameterDescriptor("projectRoot", RemoteKind.Data(ProjectRootId.serializer().nullable)),
      ParameterDescriptor("parentRunTask", RemoteKind.Data(RunTask.serializer())),
      ParameterDescriptor("testsWithAttributes", RemoteKind.Data(MapSerializer(UID.serializer(), TeamCityAttributes.serializer())))
    ), RemoteKind.Data(MapSerializer(RunTask.serializer(), SetSerializer(UID.serializer()))))
    else -> error("fleet.plugins.teamcity.protocol.TeamCityTestResolverApi does not have method $methodName")
  }

  /**
   * The args array is cast by index, so its order must match the ParameterDescriptor arrays above;
   * the Map cast is unchecked at runtime.
   */
  override suspend fun call(impl: TeamCityTestResolverApi, methodName: String, args: Array<Any?>): Any? = when(methodName) {
    "findTestLocation" -> impl.findTestLocation(args[0] as ProjectRootId?, args[1] as TeamCityAttributes)
    "findTestRunTasks" -> impl.findTestRunTasks(args[0] as ProjectRootId?, args[1] as RunTask, args[2] as Map<UID, TeamCityAttributes>)
    else -> error("fleet.plugins.teamcity.protocol.TeamCityTestResolverApi does not have method $methodName")
  }

  /**
   * The proxy receives the method name, the argument array and the caller's continuation.
   */
  override fun clientStub(proxy: (String, args: Array<Any?>, Continuation<Any?>) -> Any?): TeamCityTestResolverApi = TeamCityTestResolverApiClientStub(proxy)
}
