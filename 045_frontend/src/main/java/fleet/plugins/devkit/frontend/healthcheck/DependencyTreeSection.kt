package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.components.tree.treeView

/**
 * Lambda to render the dependency tree with optional test dependencies.
 * @param showTestDependenciesState State cell to track test dependencies visibility
 * @param root Root tree item containing the dependency hierarchy
 */
internal class DependencyTreeSection(
    private val showTestDependenciesState: StateCell<Boolean>,
    private val root: TreeItem<Any>
) : (ColumnScope) -> Unit {
    /**
     * The flag only drives the header checkbox here; root is rendered as given and is not filtered
     * by the flag in this method.
     */
    override fun invoke(column: ColumnScope) {
        val treeContext = column

        // Row containing:
        // Text ("Dependencies:"), [8dp space], Checkbox ("show test dependencies")
        treeContext.Row(
            content = TestDependenciesRow(showTestDependenciesState)
        )

        // 4dp gap between the header row and the tree.
        treeContext.Spacer(Modifier.height(4.dp))

        // With showRoot = false the root item is hidden, so its children appear as the top-level
        // entries; speed search is enabled.
        treeContext.treeView(
            treeContext.treeModel(
                root,
                TreeViewOptions(
                    showRoot = false,
                    speedSearch = SpeedSearchOptions.Default(),
                    itemSpacing = treeContext.defaultListItemSpacing()
                ),
            ),
        )
    }
}
