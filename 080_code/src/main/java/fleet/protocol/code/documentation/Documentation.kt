/*
 * Serializable documentation payload: text plus code examples, empty by default.
 */
package fleet.protocol.code.documentation

import kotlinx.serialization.Serializable

@Serializable
data class Documentation(
  val text: String,
  val examples: List<DocumentationExample> = emptyList(),
)
