package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import kotlinx.serialization.builtins.serializer

/**
 * One entry of a chat's context (a file, a snippet, a commit ...): what it sends to the model and
 * how it is named there. [time] orders the entries; pinned ones come first.
 */
abstract class AiContextEntryEntity(override val eid: EID) : Entity {
  val time: Long by TimeAttr

  /** The entry's text for the model, or null when there is none; [availableTokens] is what it may take. */
  abstract suspend fun context(availableTokens: Int = Int.MAX_VALUE): String?

  abstract fun presentationName(): String

  companion object : Mixin<AiContextEntryEntity>(AiContextEntryEntity::class) {
    val TimeAttr = requiredValue("time", Long.serializer()) { 0L }
  }
}
