/*
 * Pairs a schema name with its JSON object content.
 */
package fleet.ai.common

import kotlinx.serialization.json.JsonObject

data class ResponseSchema(
  val name: String,
  val content: JsonObject,
)
