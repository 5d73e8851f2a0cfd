package fleet.plugins.devkit.frontend.db

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.impl.enterScope
import elnovia.impl.exitScope

/**
 * Draws one column: the header cell if present, then this column's cell from every row, so every
 * row needs this index.
 */
internal class TableColumnContent(
    private val curModel: TableModel<String, Any?>,
    private val headerRenderFn: Function2<ColumnScope, Any?, Unit>,
    private val column: Int,
    private val renderFn: Function2<ColumnScope, Any?, Unit>,
) : Function1<ColumnScope, Unit> {
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            curModel.header?.let { header ->
                headerRenderFn(this@with, header[column])
                Spacer(Modifier.height(4.dp))
            }
            // Rows are keyed by position, so reordering data moves scope state with the index.
            curModel.data.forEachIndexed { i, row ->
                // Each cell gets its own Elnovia scope keyed by (column, row index)
                elnoviaState?.enterScope(listOf(column, i))
                renderFn(this@with, row[column])
                Spacer(Modifier.height(4.dp))
                // Paired with enterScope in the same iteration; both are skipped when elnoviaState
                // is null.
                elnoviaState?.exitScope()
            }
        }
    }
}
