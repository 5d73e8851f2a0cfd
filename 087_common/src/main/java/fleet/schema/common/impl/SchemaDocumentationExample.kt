/*
 * Holds one JSON example value, optionally tied to a named property.
 */
package fleet.schema.common.impl

import kotlinx.serialization.json.JsonElement

data class SchemaDocumentationExample(
  val value: JsonElement,
  val propertyName: String? = null
)
