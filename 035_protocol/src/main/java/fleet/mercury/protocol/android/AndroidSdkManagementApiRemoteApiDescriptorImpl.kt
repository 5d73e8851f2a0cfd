/*
 * Describes AndroidSdkManagementApi to the RPC layer by method name. getSignature gives each
 * method's parameter names and serializers plus its result kind: Flow, Deferred or plain data.
 * call dispatches an incoming argument array to a real implementation, casting each entry by its
 * position in that same order. clientStub builds the outgoing proxy. The method-name strings here,
 * in the stub and in the interface must agree, or a lookup reaches error.
 */
package fleet.mercury.protocol.android

import fleet.api.ProjectRootId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.jvm.functions.Function3
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.serializer

object AndroidSdkManagementApiRemoteApiDescriptorImpl : RemoteApiDescriptor<AndroidSdkManagementApi> {
  override fun getSignature(methodName: String): RpcSignature {
    // Every branch returns, so control leaves the when only for an unknown name, which then
    // reaches error below.
    when (methodName) {
      "observeAndroidSdkIssues" -> {
        val params = arrayOf(
          ParameterDescriptor(
            name = "projectRootId",
            kind = RemoteKind.Data(serializer<ProjectRootId>()),
          ),
        )
        // The result streams items, each serialized as an AndroidSdkIssue; conflatedBySpec is
        // false for this flow.
        val resultKind = RemoteKind.Flow(
          itemKind = RemoteKind.Data(serializer<AndroidSdkIssue>()),
          conflatedBySpec = false,
        )

        return RpcSignature(
          name = "observeAndroidSdkIssues",
          params = params,
          resultKind = resultKind,
        )
      }
      "downloadMissingSdkComponents" -> {
        // Parameter order here is the order of args in call: projectRootId is args[0], platforms
        // args[1], installVirtualDevice args[2] and syncAndRestart args[3]. platforms needs a
        // SetSerializer built explicitly from the String element serializer.
        val params = arrayOf(
          ParameterDescriptor(
            name = "projectRootId",
            kind = RemoteKind.Data(serializer<ProjectRootId>()),
          ),
          ParameterDescriptor(
            name = "platforms",
            kind = RemoteKind.Data(SetSerializer(elementSerializer = serializer<String>())),
          ),
          ParameterDescriptor(
            name = "installVirtualDevice",
            kind = RemoteKind.Data(serializer<Boolean>()),
          ),
          ParameterDescriptor(
            name = "syncAndRestart",
            kind = RemoteKind.Data(serializer<Boolean>()),
          ),
        )
        // The Deferred result wraps one serialized AndroidSdkDownloadResult.
        val resultKind = RemoteKind.Deferred(
          itemKind = RemoteKind.Data(serializer<AndroidSdkDownloadResult>()),
          conflatedBySpec = false,
        )

        return RpcSignature(
          name = "downloadMissingSdkComponents",
          params = params,
          resultKind = resultKind,
        )
      }
      "acceptSdkLicenses" -> {
        val params = arrayOf(
          ParameterDescriptor(
            name = "projectRootId",
            kind = RemoteKind.Data(serializer<ProjectRootId>()),
          ),
          ParameterDescriptor(
            name = "reqId",
            kind = RemoteKind.Data(serializer<String>()),
          ),
          ParameterDescriptor(
            name = "licenses",
            kind = RemoteKind.Data(ListSerializer(elementSerializer = serializer<AndroidSdkLicense>())),
          ),
        )
        // A plain Boolean reply, with no stream or deferred wrapper.
        val resultKind = RemoteKind.Data(serializer<Boolean>())

        return RpcSignature(
          name = "acceptSdkLicenses",
          params = params,
          resultKind = resultKind,
        )
      }
      "triggerExternalSystemSync" -> {
        val params = arrayOf(
          ParameterDescriptor(
            name = "projectRootId",
            kind = RemoteKind.Data(serializer<ProjectRootId>()),
          ),
        )
        // A Unit-returning method still gets a data result kind, built from Unit's serializer.
        val resultKind = RemoteKind.Data(serializer<Unit>())

        return RpcSignature(
          name = "triggerExternalSystemSync",
          params = params,
          resultKind = resultKind,
        )
      }
    }
    // Reached only for a name that matches no branch; throws IllegalStateException naming the API
    // and the method.
    error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: AndroidSdkManagementApi, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "observeAndroidSdkIssues" -> {
        impl.observeAndroidSdkIssues(projectRootId = args[0] as ProjectRootId)
      }
      "downloadMissingSdkComponents" -> {
        // The cast to Set<String> checks only that args[1] is a Set; element types are erased and
        // are not verified here.
        impl.downloadMissingSdkComponents(projectRootId = args[0] as ProjectRootId, platforms = args[1] as Set<String>, installVirtualDevice = args[2] as Boolean, syncAndRestart = args[3] as Boolean)
      }
      "acceptSdkLicenses" -> {
        // Likewise, args[2] is checked only as a List.
        impl.acceptSdkLicenses(projectRootId = args[0] as ProjectRootId, reqId = args[1] as String, licenses = args[2] as List<AndroidSdkLicense>)
      }
      "triggerExternalSystemSync" -> {
        impl.triggerExternalSystemSync(projectRootId = args[0] as ProjectRootId)
      }
      else -> {
        error("$apiFqn does not have method $methodName")
      }
    }
  }

  /**
   * Wraps the given proxy handler in the stub, so every outgoing call becomes a
   * name-plus-arguments invocation.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): AndroidSdkManagementApi {
    return AndroidSdkManagementApiClientStub(proxy)
  }

  /**
   * The interface's fully qualified name, used in both error messages above.
   */
  override val apiFqn: String get() = "fleet.mercury.protocol.android.AndroidSdkManagementApi"
}
