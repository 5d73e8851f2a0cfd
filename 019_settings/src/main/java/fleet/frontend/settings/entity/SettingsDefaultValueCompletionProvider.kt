/*
 * Shrinks a config zipper before it is offered as a default value.
 */
package fleet.frontend.settings.entity

import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.childrenSequence
import fleet.schema.common.api.toConfigZipper
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.StructureKind

// Replaces arrays and maps with empty ones, recursively, so the suggested default stays compact.
internal fun ConfigZipper.simplify(): ConfigZipper {
  if (this is ConfigZipper.Array) {
    return emptyList<String>().toConfigZipper(ListSerializer(String.serializer()))
  }
  // Only maps whose descriptor kind is MAP are emptied; class-like maps, and maps without a
  // descriptor, keep their keys and are simplified recursively.
  if (this is ConfigZipper.Map && descriptor?.kind is StructureKind.MAP) {
    return mapOf<String, String>().toConfigZipper(MapSerializer(String.serializer(), String.serializer()))
  }
  // Each child is simplified and put back at its own index, and the updated zipper is threaded
  // through the fold.
  return childrenSequence().foldIndexed(this) { index, acc, item -> acc.replaceChildAt(index, item.simplify()) }
}
