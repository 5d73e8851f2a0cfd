/*
 * Builds the popup body for one navigation bar segment. It produces a cell that holds the
 * filesystem entry for fileAddrAtIndex and closes the popup if that entry is known but no longer
 * exists. Otherwise it applies padding, focus data and an action context collector, and
 * PopupContentBlock receives that same collector.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.compose.foundation.produceCell
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.sideEffect
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.actionContextCollector
import elnovia.ui.core.focusData
import elnovia.ui.withModifier

internal class NavigationBarPopupBuilder(
    private val fileAddrAtIndex: FileAddress,
    private val menuType: NavigationBarPopupType,
    private val minWidth: Dp,
    private val maxWidth: Dp,
    private val maxHeight: Dp,
    private val statusData: State<EditorStatusBarData>,
    private val requestEditorFocus: (ClosureContext) -> Unit,
    private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(popupBuilder: ElnoviaContext): Unit = with(popupBuilder) {
    // The cell is created with initial = null, so popupFileEntry can be null before lookupFsEntry
    // yields a value.
    val fileEntryCell = produceCell(
      fileAddrAtIndex,
      initial = null,
      producer = { lookupFsEntry(fileAddrAtIndex) }
    )

    val popupFileEntry = fileEntryCell.read()

    // A null entry skips this check and still renders; only a non-null entry that fails exists()
    // closes the popup.
    if (popupFileEntry != null && !popupFileEntry.exists()) {
      sideEffect {
        // Keeps the stored index and sets only the popup type to None.
        popupState.update { Pair(it.first, NavigationBarPopupType.None) }
      }
      return
    }
    val popupActionContextCollector = remember {
      ActionContextCollector()
    }

    withModifier(
        Modifier
            .padding(vertical = 4.dp)
            .focusData(FocusedFilesInitializer(fileAddrAtIndex))
            .actionContextCollector(popupActionContextCollector)
    ) {
      PopupContentBlock(
          popupActionContextCollector,
          menuType,
          popupFileEntry,
          minWidth,
          maxWidth,
          maxHeight,
          statusData,
          requestEditorFocus,
      )(this)
    }
  }
}
