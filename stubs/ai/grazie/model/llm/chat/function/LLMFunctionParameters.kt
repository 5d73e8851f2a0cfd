// Stand-in for the AI cloud client library: the JSON schema of a function's parameters.
package ai.grazie.model.llm.chat.function

import ai.grazie.utils.json.JSONObject
import kotlinx.serialization.Serializable

@Serializable
data class LLMFunctionParameters(val schema: JSONObject)
