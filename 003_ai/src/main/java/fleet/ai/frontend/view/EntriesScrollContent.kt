/*
 * Supplies the scroll area's content by passing the held entries to ContextList on whatever scroll
 * context it is invoked with.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntryEntity

import elnovia.ElnoviaContext

internal class EntriesScrollContent(private val entries: List<AiContextEntryEntity>) :
    Function1<ElnoviaContext, Unit> {
  public override fun invoke(scrollContext: ElnoviaContext) {
    scrollContext.ContextList(entries)
  }
}
