// Stand-in for the AI cloud client library: a tool an agent's model may call: its name, description and argument schema, and its run on the agent's data.
package ai.grazie.llm.tools

import kotlinx.serialization.json.JsonObject

abstract class LLMAgentTool<Context> {
  abstract val name: String
  abstract val description: String

  /** The JSON schema of the arguments. */
  abstract fun schema(): JsonObject

  abstract suspend fun validate(context: Context, values: JsonObject): Result<Unit>

  /** Runs the tool on [context] with the arguments [values]; a failure is returned, not thrown. */
  abstract suspend fun doEval(context: Context, values: JsonObject): Result<*>

  /** Validates, then runs. */
  suspend fun eval(context: Context, values: JsonObject): Result<*> =
    validate(context, values).fold(onSuccess = { doEval(context, values) }, onFailure = { Result.failure<Unit>(it) })
}
