package fleet.ai.completion.frontend.debug.history

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * Packs opts and metadata into a function object, so the decoration can go wherever a
 * (ElnoviaContext) -> Unit is expected.
 */
internal class CompletionListItemDecorationContent(
  private val opts: ListItemOpts,
  private val metadata: AiCompletionExecutionMetadata,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) = with(context) {
    CompletionListItemDecoration(opts = opts, metadata = metadata)
  }
}
