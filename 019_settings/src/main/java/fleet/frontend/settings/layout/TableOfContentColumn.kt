/*
 * Renders the settings table of contents as a tree of settings groups, followed by a spacer and a
 * padded "Edit in settings.json" link. The class is itself a function of ColumnScope, so a caller
 * invokes it to emit this content into a column. Clicking the link starts a saga in the plugin
 * scope that opens the settings document, fills it with an empty JSON object if it is blank, and
 * navigates to it in the main frame.
 */
package fleet.frontend.settings.layout

import andel.operation.Operation
import andel.text.charSequence
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.document.documentFileEntity
import fleet.common.settings.SettingsFileLocation
import fleet.frontend.document.mutate
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.changer.getJsonIndentOptions
import fleet.frontend.settings.changer.withDocument
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import elnovia.ui.components.Link
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.withModifier

class TableOfContentColumn(
    private val treeModel: TreeModel<SettingsGroup?>,
    private val pluginScope: PluginScope,
    private val settingsFileLocation: SettingsFileLocation,
) : (ColumnScope) -> Unit {
    override fun invoke(scope: ColumnScope) {
        with(scope) {
            treeView(treeModel)
        }

        // The window is read here, while the column is being composed, so the click handler can
        // later pass it as the parent window.
        val window = with(scope) { LocalWindowEntity.current }
        scope.Spacer(Modifier.height(12.dp))
        scope.withModifier(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Link(
                title = "Edit in settings.json",
                onClick = {
                    saga(pluginScope) {
                        settingsFileLocation.withDocument { documentEntity ->
                            // A blank settings file is replaced with an empty JSON object and the caret goes to its indented line
                            val targetOffset = if (documentEntity.text.view().charSequence().isBlank()) {
                                val jsonIndentOptions = getJsonIndentOptions(documentEntity)
                                // The edit runs inside change, ahead of navigate, so the document
                                // already holds the new text when the caret offset is applied.
                                change {
                                    documentEntity.mutate(this) {
                                        val newText = "{\n${jsonIndentOptions.indent}\n}"
                                        val count = documentEntity.text.charCount
                                        // The replacement starts at offset 0 and covers the
                                        // current char count, so any whitespace in the blank file
                                        // is replaced as well.
                                        edit(Operation.replaceAt(0L, documentEntity.text.view().charSequence().toString(), newText, count))
                                    }
                                }
                                // This offset is just past the indent on the middle line; for
                                // example, a four-space indent gives 2 + 4 = 6.
                                2L + jsonIndentOptions.indent.length
                            }
                            else {
                                // A non-blank file is opened with the caret at the start.
                                0L
                            }
                            withEntities(documentEntity) {
                                // Navigation fails here if the document has no file entity or file
                                // address.
                                val fileAddress = requireNotNull(documentEntity.documentFileEntity?.fileAddress) { "fileAddress is not found for settings document" }
                                navigate(fileAddress, targetOffset, ShowOpts(
                                    closeOnOpen = true,
                                    preview = false,
                                    mainFrame = true,
                                    parentWindow = window,
                                ))
                            }
                        }
                    }
                }
            )
        }

    }
}
