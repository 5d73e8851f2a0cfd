/*
 * Renders one row of the completion history list: the row's decoration is drawn inside a boundary
 * and wrapped by withCopyAction labelled "Copy Dump", whose payload is the call's request and may
 * be null.
 */
package fleet.ai.completion.frontend.debug.history

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.boundary

private class CompletionListItem(private val metadata: AiCompletionExecutionMetadata) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts): Unit = with(context) {
    val copyPayload = metadata.call.requestOrNull
    withCopyAction("Copy Dump", copyPayload, opts.isCursor) {
      boundary {
        CompletionListItemDecoration(opts = opts, metadata = metadata)
      }
    }
  }
}
