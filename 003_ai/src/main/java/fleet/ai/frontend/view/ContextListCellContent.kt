/*
 * Renders one row of a list of AI context entries, as a function of the row scope and cell colors.
 * The entry's own content is laid out first, a weighted spacer pushes the icons to the trailing
 * edge, and then delete and pin icons are drawn. Delete shows only while the list item is hovered;
 * pin shows while hovered or when the entry's entity is pinned. Each icon's click runs an action
 * object built from the shared entries map and plugin scope.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.onClick
import elnovia.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.ai.frontend.api.internal.isPinned
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ui.components.list.ListItemOpts

/**
 * Implements the function type so an instance can be passed directly as a list cell's content
 * lambda.
 */
internal class ContextListCellContent(
  private val entry: AiContextEntry,
  private val entries: Map<AiContextEntry, AiContextEntryEntity>,
  private val pluginScope: PluginScope,
  private val opts: ListItemOpts,
) : (RowScope, ItemCellColors) -> Unit {
  override fun invoke(rowScope: RowScope, colors: ItemCellColors) {
    rowScope.Row(
      modifier = Modifier
        .padding(horizontal = 0.dp)
        .fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // ContextRow returns a function, which is applied here to the inner Row's scope.
      ContextRow(entry, colors)(this)
    }
    // Weight 1f takes all remaining width, so the icons that follow sit at the row's end.
    rowScope.Spacer(modifier = with(rowScope) { Modifier.weight(weight = 1f) })

    // Null when the entry is missing from the map; then pin shows only on hover and PinEntryAction
    // receives null.
    val entryEntity = entries[entry]
    if (opts.isHovered) {
      val iconKey = IconKeys.delete
      val size = rowScope.defaultIconSize
      val iconColor = rowScope.theme[ThemeKeys.textTertiary]
      // Remembering the source keeps hover state across recompositions; the derived hovered flag
      // picks the tint below.
      val interactionSource = rowScope.remember { MutableInteractionSource() }
      val hovered = interactionSource.noriaCollectIsHoveredAsState(rowScope)

      // The icon keeps the tertiary text tint until the pointer hovers it
      rowScope.Icon(
        iconKey,
        size,
        Modifier
          .pointerHoverIcon(PointerIcon.Hand)
          .hoverable(interactionSource)
          .onClick(
            onClick = DeleteEntryAction(
              entries, entry,
              pluginScope,
            )
          ).then(
            Modifier
          ),
        if (hovered.value) null else mapOf("icon" to iconColor),
      )
    }
    // Example: not hovered with isPinned true shows only the pin; not hovered with a null entity
    // shows neither icon.
    if (opts.isHovered || entryEntity?.isPinned == true) {

      val iconKey = IconKeys.pin
      val size = rowScope.defaultIconSize
      val iconColor = rowScope.theme[ThemeKeys.textTertiary]
      // A separate source keeps this icon's hover tint independent of the delete icon's.
      val interactionSource = rowScope.remember { MutableInteractionSource() }
      val hovered = interactionSource.noriaCollectIsHoveredAsState(rowScope)

      rowScope.Icon(
        iconKey,
        size,
        Modifier
          .pointerHoverIcon(PointerIcon.Hand)
          .hoverable(interactionSource)
          .onClick(
            onClick = PinEntryAction(
              pluginScope,
              entryEntity,
            )
          ).then(
            Modifier
          ),
        if (hovered.value) null else mapOf("icon" to iconColor),
      )
    }
  }
}
