/*
 * Shows AI context entries in a full-width scrollable area inside a box, and EntriesScrollContent
 * draws those same entries as the scroll area's content.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier

import fleet.ai.frontend.api.internal.AiContextEntryEntity

import elnovia.ui.components.scroll

internal class EntriesBoxContent(private val entries: List<AiContextEntryEntity>) : Function1<BoxScope,
    Unit> {
  public override fun invoke(boxScope: BoxScope) {
    boxScope.scroll(modifier = Modifier.fillMaxWidth(), content =
        EntriesScrollContent(entries))
  }
}
