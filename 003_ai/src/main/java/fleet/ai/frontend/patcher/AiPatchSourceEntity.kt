package fleet.ai.frontend.patcher

import andel.operation.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

/**
 * What a patch was made from: the text of its file before ([baseText]) and the patch text applied to it
 * ([patchToApply]), with the document's edit log at that moment, at [time] (epoch milliseconds). A patch has one
 * source for each reply that changed its file; [producer] is what gave it (a chat snippet).
 */
abstract class AiPatchSourceEntity(eid: Int) : Entity {
  abstract val producer: Entity

  val patch: AiPatchEntity by patchAttr
  val baseText: Text by baseTextAttr
  val patchToApply: Text by patchToApplyAttr
  val capturedEditLog: EditLog by capturedEditLogAttr
  val time: Long by timeAttr

  companion object : Mixin<AiPatchSourceEntity>(AiPatchSourceEntity::class) {
    /** Deleting the patch deletes its sources. */
    val patchAttr = requiredRef<AiPatchEntity>("patch", RefFlags.CASCADE_DELETE_BY)
    val baseTextAttr = requiredValue("baseText", Text.serializer())
    val patchToApplyAttr = requiredValue("patchToApply", Text.serializer())
    val capturedEditLogAttr = requiredTransient<EditLog>("capturedEditLog")
    val timeAttr = requiredValue("time", Long.serializer())
  }
}
