/*
 * Describes the formatter API to the RPC layer by method name. getSignature gives the serializers
 * for each method's parameters and result. call unpacks an argument array and invokes a real
 * implementation. clientStub wraps a proxy function in the client stub. Method names, parameter
 * order and serializers must stay in step across these three and the interface, and an unknown
 * name throws IllegalStateException.
 */
package fleet.protocol.code.formatter

import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object WsFormatterApiRemoteApiDescriptorImpl : RemoteApiDescriptor<WsFormatterApi> {
  /**
   * Fully qualified interface name, also used in the error messages for unknown methods.
   */
  override val apiFqn: String = "fleet.protocol.code.formatter.WsFormatterApi"

  /**
   * Parameter descriptors follow the order in which the stub packs arguments; for example,
   * formatRanges has formatterID at 0, fileDescriptor at 1 and locations at 2.
   */
  @Suppress("NAME_SHADOWING")
  override fun getSignature(methodName: kotlin.String): RpcSignature = when(methodName) {
    "allAvailableFormatterNames" -> {
      // Takes no parameters, and the result is a list of plain strings.
      RpcSignature(
        name = methodName,
        parameterDescriptors = arrayOf(),
        returnKind = RemoteKind.Data(ListSerializer(String.serializer())))
    }

    "availableFormattersForFile" -> {
      RpcSignature(
        name = methodName,
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "fileDescriptor",
            kind = RemoteKind.Data(FileDescriptor.serializer())
          )),
        returnKind =
          RemoteKind.Data(ListSerializer(FormatterDescriptor.Companion.serializer())))
    }

    "formatFile" -> {
      RpcSignature(
        name = methodName,
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "formatterID",
            kind = RemoteKind.Data(String.serializer())
          ),
          ParameterDescriptor(
            name = "fileDescriptor",
            kind = RemoteKind.Data(FileDescriptor.serializer())
          )),
        returnKind =
          RemoteKind.Data(FormattingResult.Companion.serializer()))
    }

    "formatRanges" -> {
      // All the ranges travel as one list argument, serialized element by element with
      // SourceRange's serializer.
      RpcSignature(
        name = methodName,
        parameterDescriptors = arrayOf(
          ParameterDescriptor(
            name = "formatterID",
            kind = RemoteKind.Data(String.serializer())
          ),
          ParameterDescriptor(
            name = "fileDescriptor",
            kind = RemoteKind.Data(FileDescriptor.serializer())
          ),
          ParameterDescriptor(
            name = "locations",
            kind = RemoteKind.Data(ListSerializer(SourceRange.Companion.serializer()))
          )),
        returnKind =
          RemoteKind.Data(FormattingResult.Companion.serializer()))
    }

  else -> throw IllegalStateException(apiFqn + " does not have method " + methodName) }

  /**
   * Arguments are cast by position, so they must have been decoded with the matching signature; a
   * value of the wrong type fails with ClassCastException.
   */
  override suspend fun call(impl: WsFormatterApi, methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>): kotlin.Any? {
    when (methodName) {
      "allAvailableFormatterNames" -> return impl.allAvailableFormatterNames()
      "availableFormattersForFile" -> return impl.availableFormattersForFile(args[0] as FileDescriptor)
      "formatFile" -> return impl.formatFile(args[0] as String, args[1] as FileDescriptor)
      "formatRanges" -> return impl.formatRanges(args[0] as String, args[1] as FileDescriptor, args[2] as List<SourceRange>)
      else -> throw IllegalStateException(apiFqn + " does not have method " + methodName)
    }
  }

  /**
   * A suspend function type takes a hidden trailing Continuation, so the three-argument proxy is
   * cast to a two-argument suspend function that the stub can call.
   */
  override fun clientStub(proxy: (methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>, Continuation<Any?>) -> kotlin.Any?): WsFormatterApi = WsFormatterApiClientStub(proxy as suspend (String, Array<Any?>) -> Any?)
}
