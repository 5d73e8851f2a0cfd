/*
 * Describes each DaemonApi method to the RPC layer and dispatches incoming calls to an
 * implementation. For a method name, getSignature gives its parameter names and serializers in
 * declaration order and says how its result is sent. call takes an argument array in that same
 * order, casts each slot to the declared type and invokes the implementation, while clientStub
 * builds the caller side from a proxy function. Both lookups switch on the same nine method names
 * and throw on any other. A change to a DaemonApi method signature has to be mirrored in both when
 * blocks and in the interface.
 */
package fleet.protocol.code.daemon

import andel.text.TextRange

import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Holds no state; the DaemonApi companion passes this single object to ApiKey.build, so every key
 * for the interface shares it.
 */
object DaemonApiRemoteApiDescriptorImpl : RemoteApiDescriptor<fleet.protocol.code.daemon.DaemonApi> {

    /**
     * Each branch lists parameters in the order the interface declares them, and call reads args
     * by those same positions. The nullable parameters priorityRange and preselectedDialogs wrap
     * their serializers with nullable so a null can be sent. Unit-returning methods still declare
     * Unit.serializer() as their result. subscribeToDaemon alone returns RemoteKind.Flow of
     * DaemonStatus items with isTransferable false, while every other result is a single Data
     * value. An unknown name fails through error with an IllegalStateException that names the
     * method.
     */
    override fun getSignature(methodName: String): RpcSignature = when (methodName) {
        "updateDaemonSettings" -> RpcSignature(methodName = "updateDaemonSettings",
                                               parameterDescriptors = arrayOf(ParameterDescriptor(name = "documentId",
                                                                                                  kind = RemoteKind.Data(UID.serializer())),
                                                                              ParameterDescriptor(name = "daemonSettings",
                                                                                                  kind = RemoteKind.Data(DaemonApi.DaemonSettings.serializer())),
                                                                              ParameterDescriptor(name = "visibleTextRanges",
                                                                                                  kind = RemoteKind.Data(ListSerializer(
                                                                                                          TextRange.serializer())))),
                                               returnDescriptors = RemoteKind.Data(Unit.serializer()))
        "getMarkupNovelty" -> RpcSignature(methodName = "getMarkupNovelty",
                                           parameterDescriptors = arrayOf(ParameterDescriptor(name = "documentId",
                                                                                              kind = RemoteKind.Data(UID.serializer())),
                                                                          ParameterDescriptor(name = "lastSeenNoveltyId",
                                                                                              kind = RemoteKind.Data(Long.serializer())),
                                                                          ParameterDescriptor(name = "priorityRange",
                                                                                              kind = RemoteKind.Data(TextRange
                                                                                                                            .serializer()
                                                                                                                            .nullable))),
                                           returnDescriptors = RemoteKind.Data(DaemonApi.MarkupNovelty.serializer()))
        "executeLspCommand" -> RpcSignature(methodName = "executeLspCommand",
                                            parameterDescriptors = arrayOf(ParameterDescriptor(name = "userId",
                                                                                               kind = RemoteKind.Data(UserId.serializer())),
                                                                           ParameterDescriptor(name = "command",
                                                                                               kind = RemoteKind.Data(DaemonApi.LspCommandAction
                                                                                                                             .serializer()))),
                                            returnDescriptors = RemoteKind.Data(Unit.serializer()))
        "applyQuickFix" -> RpcSignature(methodName = "applyQuickFix",
                                        parameterDescriptors = arrayOf(ParameterDescriptor(name = "sourceRange",
                                                                                           kind = RemoteKind.Data(SourceRange.serializer())),
                                                                       ParameterDescriptor(name = "quickFix",
                                                                                           kind = RemoteKind.Data(DaemonApi.QuickFix.serializer())),
                                                                       ParameterDescriptor(name = "applySideEffects",
                                                                                           kind = RemoteKind.Data(Boolean.serializer())),
                                                                       ParameterDescriptor(name = "preselectedDialogs",
                                                                                           kind = RemoteKind.Data(ListSerializer(DaemonApi.DialogInfo
                                                                                                                                        .serializer())
                                                                                                                         .nullable))),
                                        returnDescriptors = RemoteKind.Data(DaemonApi.QuickFixResponse.serializer()))
        "internalDumpState" -> RpcSignature(methodName = "internalDumpState",
                                            parameterDescriptors = arrayOf(ParameterDescriptor(name = "documentId",
                                                                                               kind = RemoteKind.Data(UID.serializer()))),
                                            returnDescriptors = RemoteKind.Data(String.serializer()))
        "resolveDelayedAction" -> RpcSignature(methodName = "resolveDelayedAction",
                                               parameterDescriptors = arrayOf(ParameterDescriptor(name = "action",
                                                                                                  kind = RemoteKind.Data(DaemonApi
                                                                                                                                 .ResolveDelayedAction
                                                                                                                                 .serializer()))),
                                               returnDescriptors = RemoteKind.Data(ListSerializer(DaemonApi.QuickFixResponseAction.serializer())))
        "quickFixes" -> RpcSignature(methodName = "quickFixes",
                                     parameterDescriptors = arrayOf(ParameterDescriptor(name = "sourceRange",
                                                                                        kind = RemoteKind.Data(SourceRange.serializer())),
                                                                    ParameterDescriptor(name = "quickFixTypes",
                                                                                        kind = RemoteKind.Data(SetSerializer(DaemonApi.QuickFixType
                                                                                                                                    .serializer())))),
                                     returnDescriptors = RemoteKind.Data(ListSerializer(DaemonApi.QuickFix.serializer())))
        "subscribeToDaemon" -> RpcSignature(methodName = "subscribeToDaemon",
                                            parameterDescriptors = arrayOf(ParameterDescriptor(name = "documentId",
                                                                                               kind = RemoteKind.Data(UID.serializer()))),
                                            returnDescriptors = RemoteKind.Flow(item = RemoteKind.Data(DaemonStatus.serializer()),
                                                                                isTransferable = false))
        "highlightIdentifier" -> RpcSignature(methodName = "highlightIdentifier",
                                              parameterDescriptors = arrayOf(ParameterDescriptor(name = "cursorLocation",
                                                                                                 kind = RemoteKind.Data(SymbolLocation.serializer()))),
                                              returnDescriptors = RemoteKind.Data(ListSerializer(DaemonApi.IdentifierHighlight.serializer())))
        else -> error("fleet.protocol.code.daemon.DaemonApi does not have method $methodName")
    }

    /**
     * Dispatch by name: args[i] is cast to the type of the i-th parameter in getSignature, so args
     * must hold exactly those values in that order. lastSeenNoveltyId goes through
     * Number.toLong(), so an Int 7 and a Long 7 both become 7L. Every other slot is a plain cast
     * that throws ClassCastException on a wrong non-null type, and generic casts such as
     * List<TextRange> are unchecked at runtime. Unit methods make their branch evaluate to Unit,
     * and subscribeToDaemon returns its Flow as is. Unknown names throw as in getSignature.
     */
    override suspend fun call(impl: fleet.protocol.code.daemon.DaemonApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
        "updateDaemonSettings" -> impl.updateDaemonSettings(args[0] as UID,
                                                            args[1] as DaemonApi.DaemonSettings,
                                                            args[2] as List<TextRange>)
        "getMarkupNovelty" -> impl.getMarkupNovelty(args[0] as UID, (args[1] as Number).toLong(), args[2] as TextRange?)
        "executeLspCommand" -> impl.executeLspCommand(args[0] as UserId, args[1] as DaemonApi.LspCommandAction)
        "applyQuickFix" -> impl.applyQuickFix(args[0] as SourceRange,
                                              args[1] as DaemonApi.QuickFix,
                                              args[2] as Boolean,
                                              args[3] as List<DaemonApi.DialogInfo>?)
        "internalDumpState" -> impl.internalDumpState(args[0] as UID)
        "resolveDelayedAction" -> impl.resolveDelayedAction(args[0] as DaemonApi.ResolveDelayedAction)
        "quickFixes" -> impl.quickFixes(args[0] as SourceRange, args[1] as Set<DaemonApi.QuickFixType>)
        "subscribeToDaemon" -> impl.subscribeToDaemon(args[0] as UID)
        "highlightIdentifier" -> impl.highlightIdentifier(args[0] as SymbolLocation)
        else -> error("fleet.protocol.code.daemon.DaemonApi does not have method $methodName")
    }

    /**
     * Builds the caller-side DaemonApi by handing proxy, which takes a method name, the argument
     * array and a continuation, to DaemonApiClientStub.
     */
    override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): fleet.protocol.code.daemon.DaemonApi =
        DaemonApiClientStub(proxy)

    /**
     * The fully qualified interface name, the same text used in the error messages of getSignature
     * and call.
     */
    override val apiFqn: String
        get() = "fleet.protocol.code.daemon.DaemonApi"
}
