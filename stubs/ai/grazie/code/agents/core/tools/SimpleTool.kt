// Stand-in for the AI cloud client library: a tool whose result is a text.
package ai.grazie.code.agents.core.tools

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

abstract class SimpleTool<TArgs : Tool.Args> : Tool<TArgs, SimpleTool.Text>() {
  override val resultSerializer: KSerializer<Text> = Text.serializer()

  abstract suspend fun doExecute(args: TArgs): String

  override suspend fun execute(args: TArgs): Text = Text(doExecute(args))

  @Serializable
  data class Text(val text: String) : Tool.Result
}
