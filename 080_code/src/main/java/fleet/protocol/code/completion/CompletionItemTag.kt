/*
 * Serializable set of tags for completion items, whose only value is Deprecated.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

@Serializable
enum class CompletionItemTag {
  Deprecated
}
