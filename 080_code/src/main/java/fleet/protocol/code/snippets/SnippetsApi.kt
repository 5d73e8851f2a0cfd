package fleet.protocol.code.snippets

import andel.text.TextRange
import fleet.api.FileDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlin.coroutines.Continuation
import kotlinx.serialization.Serializable

/**
 * Resolves the variables of code snippets in a file; the work happens in a session, a remote object
 * of its own.
 */
@Rpc
interface SnippetsApi : RemoteApi<Unit> {
  suspend fun createResolveSession(request: ResolveSessionRequest): SnippetsResolveSession

  @Serializable
  data class ResolveSessionRequest(val fileDescriptor: FileDescriptor, val variableExpressions: List<VariableExpression>)

  /**
   * A snippet variable and the expression that computes its value.
   */
  @Serializable
  data class VariableExpression(val name: String, val expression: String)

  /**
   * A variable of a snippet segment and its value.
   */
  @Serializable
  data class SegmentVariable(val name: String, val value: String)

  /**
   * The part of the file a resolution affects: all of it, or particular ranges.
   */
  @Serializable
  sealed class AffectedScope {
    @Serializable
    data object All : AffectedScope()

    @Serializable
    data class Particular(val ranges: List<TextRange>) : AffectedScope()
  }

  @Rpc
  interface SnippetsResolveSession : RemoteApi<Unit>

  /**
   * The session has no methods of its own, so every name is unknown to it.
   */
  object SnippetsResolveSessionRemoteApiDescriptorImpl : RemoteApiDescriptor<SnippetsResolveSession> {
    override val apiFqn: String get() = "fleet.protocol.code.snippets.SnippetsApi.SnippetsResolveSession"

    override fun getSignature(methodName: String): RpcSignature = error("$apiFqn does not have method $methodName")

    override suspend fun call(impl: SnippetsResolveSession, methodName: String, args: Array<Any?>): Any? =
      error("$apiFqn does not have method $methodName")

    override fun clientStub(proxy: (String, Array<Any?>, Continuation<Any?>) -> Any?): SnippetsResolveSession =
      object : SnippetsResolveSession {}
  }
}
