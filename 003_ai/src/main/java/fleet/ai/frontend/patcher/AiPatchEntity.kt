/*
 * Defines a durable database entity for an AI-proposed change to one file in a chat, holding its
 * address, change kind, line counts, state, error text and two text versions. Retracting the
 * entity rejects its pending changes.
 */
package fleet.ai.frontend.patcher

import andel.text.Text
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class AiPatchEntity(override val eid: Int) : RetractableEntity {

  companion object : DurableEntityType<AiPatchEntity>(AiPatchEntity::class, 18, ::AiPatchEntity) {
    val ParentChatAttr = requiredRef<AiChatEntity>("chat", RefFlags.CASCADE_DELETE_BY)
    /**
     * Indexed so patches can be looked up by file address.
     */
    val FileAddressAttr = requiredValue("address", FileAddress.serializer(), Indexing.INDEXED)
    val FileTypeAttr = requiredValue("fileType", AiPatchFileType.serializer())

    val AddedLinesCountAttr = requiredValue("addedLines", Int.serializer())
    val DeletedLinesCountAttr = requiredValue("deletedLines", Int.serializer())

    val StateAttr = requiredValue("state", AiPatchFileState.serializer())
    val ErrorAttr = requiredValue("error", String.serializer())

    /**
     * The stored keys differ from the property names below: "textPatched" backs
     * textWithAllChunksApplied and "textApplied" backs textWithPartiallyAppliedChunks.
     */
    val TextPatchedAttr = requiredValue("textPatched", Text.serializer())
    val TextAppliedAttr = requiredValue("textApplied", Text.serializer())
  }

  val chat: AiChatEntity by ParentChatAttr
  val address: FileAddress by FileAddressAttr
  val fileType: AiPatchFileType by FileTypeAttr
  val error: String by ErrorAttr

  /**
   * Only state and the two texts are writable through this class.
   */
  var state: AiPatchFileState by StateAttr

  val addedLinesCount: Int by AddedLinesCountAttr
  val deletedLinesCount: Int by DeletedLinesCountAttr

  var textWithAllChunksApplied: Text by TextPatchedAttr
  var textWithPartiallyAppliedChunks: Text by TextAppliedAttr


  // Rejects the pending changes of this patch, restoring the oldest source's base text.
  override fun onRetract(): RetractableEntity.Callback {
    // Empty when takeToRejectOrNull returns null, so nothing is restored; the paired base text
    // itself is null when oldestSource is null.
    val pairs = listOfNotNull(
      takeToRejectOrNull()?.let {
        address to oldestSource?.baseText
      }
    )

    return rejectAllOnRetract(pairs)
  }
}
