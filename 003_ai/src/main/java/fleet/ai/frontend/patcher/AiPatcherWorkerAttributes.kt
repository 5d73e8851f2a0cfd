package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.takeIfExists
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.common.document.DocumentEntity

/**
 * What the patcher's workers keep on the chat's entities: whether a snippet was evaluated, the window of its patch
 * (as given, and as the user edited it), and the editor container that shows a chat's patch session.
 */
internal object AiPatcherWorkerAttributes : Mixin<Entity>(AiPatcherWorkerAttributes::class) {
  val evaluationAttr = optionalTransient<EvaluationState>("evaluation")
  val patchAttr = optionalTransient<DocumentWindow>("patch")
  val userEditedPatchAttr = optionalTransient<DocumentWindow>("userEditedPatch")
  val patchSessionAttr = optionalRef<Entity>("patchSession")
}

internal val AiChatSnippetEntity.Companion.evaluationAttr get() = AiPatcherWorkerAttributes.evaluationAttr
internal val AiChatSnippetEntity.Companion.patchAttr get() = AiPatcherWorkerAttributes.patchAttr
internal val AiChatSnippetEntity.Companion.userEditedPatchAttr get() = AiPatcherWorkerAttributes.userEditedPatchAttr
internal val AiChatEntity.Companion.patchSessionAttr get() = AiPatcherWorkerAttributes.patchSessionAttr

/**
 * The documents a snippet's code stands in, the latest last.
 */
internal class AiChatSnippetContent(val documents: List<DocumentEntity>)

internal val AiChatSnippetEntity.content: AiChatSnippetContent?
  get() = AiChatSnippetContent(listOfNotNull(document.takeIfExists()))

/** The snippet's patch, while the user's edit of its window is kept. */
internal val AiChatSnippetEntity.userEditedPatch: AiPatchEntity?
  get() = patch.takeIf { this[AiPatcherWorkerAttributes.userEditedPatchAttr] != null }

/** The patch, while it exists. */
internal fun AiPatchEntity?.asPatch(): AiPatchEntity? = this?.takeIfExists()
