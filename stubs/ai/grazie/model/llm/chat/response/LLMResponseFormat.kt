// Stand-in for the AI cloud client library: the form a model's answer must take.
package ai.grazie.model.llm.chat.response

import kotlinx.serialization.Serializable

@Serializable
sealed class LLMResponseFormat {
  @Serializable
  data class Json(val schema: String, val name: String) : LLMResponseFormat() {
    /** The same, from the schema as JSON. */
    constructor(schema: kotlinx.serialization.json.JsonObject, name: String) : this(schema.toString(), name)
  }
}
