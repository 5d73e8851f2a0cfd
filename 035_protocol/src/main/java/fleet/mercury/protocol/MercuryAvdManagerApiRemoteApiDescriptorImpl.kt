/*
 * Describes the AVD manager RPC API by method name and dispatches incoming calls to an
 * implementation of it. getSignature maps each name to its parameter names, their serializers and
 * a return kind. call matches the same name and casts the positional argument array in that
 * parameter order before invoking the implementation. clientStub turns a transport handler into an
 * object that implements the interface on the calling side. The parameter order in each signature
 * and the argument indices in call must stay in step, because nothing checks one against the
 * other.
 */
package fleet.mercury.protocol

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation

/**
 * A stateless singleton: every getSignature call builds a new RpcSignature, so nothing is cached
 * or shared between lookups.
 */
object MercuryAvdManagerApiRemoteApiDescriptorImpl: RemoteApiDescriptor<MercuryAvdManagerApi> {
  /**
   * The interface name is a string literal, so moving or renaming the interface does not change it
   * unless this string and the two error messages below are updated too.
   */
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryAvdManagerApi"

  /**
   * Returns the wire description of one method. Plain values use RemoteKind.Data with a
   * kotlinx.serialization serializer, and lists wrap the element serializer in ListSerializer.
   * getSystemImagesFor returns a Flow kind, while createAvd and tryDownloadImage return Deferred
   * kinds; all three set canBeConflated to false. Every other method returns one Data value: a
   * Boolean for stop, cold boot, delete, start, wipe and license acceptance, a String for
   * getSdkRoot, a list of AvdDefinition for getAvailableAvdDefinitions, and AvdProperties for
   * getDefaultUserProperties.
   */
  override fun getSignature(methodName: String): RpcSignature {
    // Each branch returns directly, so the when is used as a statement. Names match exactly and
    // case-sensitively: "StopAvd" reaches else, where error throws IllegalStateException naming
    // both the interface and the requested method.
    when (methodName) {
      "stopAvd" -> return RpcSignature(
                    method = "stopAvd",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "androidDeviceInfo",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.AndroidDeviceInfo>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
              )
      "getSystemImagesFor" -> return RpcSignature(
                    method = "getSystemImagesFor",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "definition",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())
                          ),
                          ParameterDescriptor(
                                          name = "forceRefresh",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
                          )
                    ),
                    kind = RemoteKind.Flow(
                               type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.SystemImageResult>()),
                               canBeConflated = false
                           )
              )
      "getSdkRoot" -> return RpcSignature(
                    method = "getSdkRoot",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "androidDeviceInfo",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.AndroidDeviceInfo>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.String>())
              )
      "getAvailableAvdDefinitions" -> return RpcSignature(
                    method = "getAvailableAvdDefinitions",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer<fleet.mercury.protocol.avdmanager.AvdDefinition>(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>()))
              )
      "coldBoot" -> return RpcSignature(
                    method = "coldBoot",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "androidDeviceInfo",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.AndroidDeviceInfo>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
              )
      "deleteAvd" -> return RpcSignature(
                    method = "deleteAvd",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "androidDeviceInfo",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.AndroidDeviceInfo>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
              )
      "acceptAllLicenses" -> return RpcSignature(
                    method = "acceptAllLicenses",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "id",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.String>())
                          ),
                          ParameterDescriptor(
                                          name = "licenses",
                                          type = RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer<fleet.mercury.protocol.android.AndroidSdkLicense>(kotlinx.serialization.serializer<fleet.mercury.protocol.android.AndroidSdkLicense>()))
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
              )
      "createAvd" -> return RpcSignature(
                    method = "createAvd",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "definition",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())
                          ),
                          ParameterDescriptor(
                                          name = "systemImage",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdSystemImage>())
                          ),
                          ParameterDescriptor(
                                          name = "properties",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdProperties>())
                          )
                    ),
                    kind = RemoteKind.Deferred(
                               type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.android.AvdOperationResult>()),
                               canBeConflated = false
                           )
              )
      "tryDownloadImage" -> return RpcSignature(
                    method = "tryDownloadImage",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "systemImage",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdSystemImage>())
                          )
                    ),
                    kind = RemoteKind.Deferred(
                               type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.android.AndroidSdkDownloadResult>()),
                               canBeConflated = false
                           )
              )
      "getDefaultUserProperties" -> return RpcSignature(
                    method = "getDefaultUserProperties",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "definition",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())
                          ),
                          ParameterDescriptor(
                                          name = "systemImage",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdSystemImage>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.avdmanager.AvdProperties>())
              )
      "startAvd" -> return RpcSignature(
                    method = "startAvd",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "androidDeviceInfo",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.AndroidDeviceInfo>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
              )
      "wipeAvd" -> return RpcSignature(
                    method = "wipeAvd",
                    params = arrayOf(
                          ParameterDescriptor(
                                          name = "projectRootId",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.api.ProjectRootId>())
                          ),
                          ParameterDescriptor(
                                          name = "androidDeviceInfo",
                                          type = RemoteKind.Data(kotlinx.serialization.serializer<fleet.mercury.protocol.AndroidDeviceInfo>())
                          )
                    ),
                    kind = RemoteKind.Data(kotlinx.serialization.serializer<kotlin.Boolean>())
              )
      else -> error("fleet.mercury.protocol.MercuryAvdManagerApi does not have method $methodName")
    }
  }

  /**
   * Runs one incoming call against impl. Each branch casts args by index in the order getSignature
   * lists the parameters. For example, acceptAllLicenses reads args[0] as the project root,
   * args[1] as the String id and args[2] as the license list. If the array is too short, or an
   * element has the wrong type or is null, the call fails before impl runs. The List cast checks
   * only the list itself, because element types are erased at run time.
   */
  override suspend fun call(impl: MercuryAvdManagerApi, methodName: String, args: Array<Any?>): Any? {
    // Branches are tested one after another. Names are unique, so the order only sets how many
    // comparisons a call costs: wipeAvd matches only at the twelfth test.
    if (methodName == "stopAvd") {
      return impl.stopAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
    }
    if (methodName == "getSystemImagesFor") {
      // forceRefresh comes from the third slot. The object impl returns is passed back as is, and
      // the signature declares it as a non-conflated Flow of SystemImageResult.
      return impl.getSystemImagesFor(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.avdmanager.AvdDefinition, args[2] as kotlin.Boolean)
    }
    if (methodName == "getSdkRoot") {
      // getSdkRoot is the only method here without a project root, so its single argument sits at
      // args[0] rather than args[1].
      return impl.getSdkRoot(args[0] as fleet.mercury.protocol.AndroidDeviceInfo)
    }
    if (methodName == "getAvailableAvdDefinitions") {
      // The single argument is the project root, and the signature declares a list of
      // AvdDefinition as the result.
      return impl.getAvailableAvdDefinitions(args[0] as fleet.api.ProjectRootId)
    }
    if (methodName == "coldBoot") {
      // stopAvd, coldBoot, deleteAvd, startAvd and wipeAvd share the same two arguments, project
      // root then device info, and a Boolean result; only the name decides which impl method runs.
      return impl.coldBoot(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
    }
    if (methodName == "deleteAvd") {
      return impl.deleteAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
    }
    if (methodName == "acceptAllLicenses") {
      // The String id sits between the project root and the license list, matching the order in
      // its signature.
      return impl.acceptAllLicenses(args[0] as fleet.api.ProjectRootId, args[1] as kotlin.String, args[2] as kotlin.collections.List<fleet.mercury.protocol.android.AndroidSdkLicense>)
    }
    if (methodName == "createAvd") {
      // With four arguments, createAvd takes the most of any method here. Its AvdOperationResult
      // is declared Deferred in the signature, and the value impl returns is passed back as
      // produced.
      return impl.createAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.avdmanager.AvdDefinition, args[2] as fleet.mercury.protocol.avdmanager.AvdSystemImage, args[3] as fleet.mercury.protocol.avdmanager.AvdProperties)
    }
    if (methodName == "tryDownloadImage") {
      // The signature declares the result as a non-conflated Deferred of AndroidSdkDownloadResult.
      return impl.tryDownloadImage(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.avdmanager.AvdSystemImage)
    }
    if (methodName == "getDefaultUserProperties") {
      // The AvdProperties returned here has the same type that createAvd takes as its fourth
      // argument, so by type it can be passed straight into createAvd.
      return impl.getDefaultUserProperties(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.avdmanager.AvdDefinition, args[2] as fleet.mercury.protocol.avdmanager.AvdSystemImage)
    }
    if (methodName == "startAvd") {
      return impl.startAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
    }
    if (methodName == "wipeAvd") {
      return impl.wipeAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
    }
    // Reached only when no branch matched. The message is the same text getSignature uses, so both
    // lookups report an unknown name the same way.
    error("fleet.mercury.protocol.MercuryAvdManagerApi does not have method $methodName")
  }

  /**
   * The handler's last parameter is the call's continuation, and here the handler is cast to a
   * suspending two-argument function, the form this API's client stub takes. The cast is
   * unchecked.
   */
  override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): MercuryAvdManagerApi = fleet.mercury.protocol.MercuryAvdManagerApiClientStub(proxy as suspend (String, Array<Any?>) -> Any?)
}
