// Stand-in for the AI cloud client library: a tool that a remote agent calls: its descriptor, the serializers of its arguments and result, and its run.
package ai.grazie.code.agents.core.tools

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

abstract class Tool<TArgs : Tool.Args, TResult : Tool.Result> {
  abstract val argsSerializer: KSerializer<TArgs>
  abstract val resultSerializer: KSerializer<TResult>
  abstract val descriptor: ToolDescriptor

  val name: String get() = descriptor.name

  abstract suspend fun execute(args: TArgs): TResult

  interface Args
  interface Result

  @Serializable
  object EmptyArgs : Args
}
