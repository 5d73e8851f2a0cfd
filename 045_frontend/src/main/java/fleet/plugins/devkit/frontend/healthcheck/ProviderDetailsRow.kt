/*
 * Lays out one row in a Compose RowScope, with the link's click handled through the shared tree
 * model.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import fleet.common.topology.ContractIndexEntry
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ui.components.Link
import elnovia.ui.components.tree.TreeModel

// Row content: a link to the contract, followed by the names it is missing.
internal fun RowScope.providerDetailsRow(
    entry: ContractIndexEntry,
    tree: TreeModel<Any>,
    missing: List<String>,
) {
    // The click hands this entry to tree.selectAs.
    Link(
        entry.contract.presentableName,
        onClick = {
            tree.selectAs(entry)
        },
    )
    UiText(" requires ", color = theme[ThemeKeys.textTertiary])
    // With missing = ["a", "b"] the text reads "a, b", and the multiline style lets long lists
    // wrap; an empty list gives empty text.
    UiText(missing.joinToString(", "), paragraphStyle = NoriaParagraphStyle.multiline)
}
