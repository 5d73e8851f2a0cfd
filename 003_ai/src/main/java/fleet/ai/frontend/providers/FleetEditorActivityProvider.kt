/*
 * Supplies recently opened files as protocol paths, taken from the goto panel's recent-file list
 * using an empty matcher and mapped to each entry's file path.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.activity.model.EditorActivityProvider
import fleet.api.ProtocolPath
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.fileAddress
import fleet.frontend.ui.gotoPanel.getRecentFiles
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

internal object FleetEditorActivityProvider: EditorActivityProvider<ProtocolPath> {
  override suspend fun recentFiles(currentFile: ProtocolPath): Flow<ProtocolPath> = flow {
    // The current file is ignored, and entries with no file address are dropped; the list is read
    // only when the flow is collected.
    emitAll(getRecentFiles(GotoMatcher("")).asFlow().mapNotNull { fileAddress(it)?.path })
  }
}
