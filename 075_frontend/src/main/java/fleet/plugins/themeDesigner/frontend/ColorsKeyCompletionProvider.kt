/*
 * Suggests colour key completions for the string at the cursor by looking its text up as a prefix
 * in the shared key trie. Each variant is emitted as an item whose text is the variant glued onto
 * part or all of the current input.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.schema.common.api.asString
import fleet.schema.common.api.toConfigZipper
import fleet.schema.frontend.api.ConfigSchemaCompletionItem
import fleet.schema.frontend.api.ConfigSchemaCompletionProvider
import fleet.schema.frontend.api.ConfigSchemaLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.serializer

internal object ColorsKeyCompletionProvider : ConfigSchemaCompletionProvider {
  override fun provideCompletion(location: ConfigSchemaLocation): Flow<ConfigSchemaCompletionItem> {
    val zipper = location.zipper
    return flow {
      // Emits nothing when no trie entity is found or when the value at the zipper is not a
      // string.
      ColorsKeyTrieEntity.singleOrNull()
        ?.trie
        ?.let { trie ->
          zipper.asString()?.let { current ->
            val variants = trie.getVariantsByPrefix(current)
            // input up to and including its last '.', or empty when there is none
            val reducedPrefix = current.dropLastWhile { it != '.' }
            variants.forEach { variant ->
              val variantKey = if (variant.startsWith('.')) current else reducedPrefix
              emit(
                ConfigSchemaCompletionItem.build {
                  unfinished = true
                  presentableText = variant
                  typeText = "string"
                  (variantKey + variant).toConfigZipper(String.serializer())
                },
              )
            }
          }
        }
    }
  }
}
