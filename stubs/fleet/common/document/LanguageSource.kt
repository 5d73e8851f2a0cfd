// Stand-in for the host's document model: where the language of a document's code profile comes from.
package fleet.common.document

import kotlinx.serialization.Serializable

@Serializable
enum class LanguageSource {
  UserDefined,
}
