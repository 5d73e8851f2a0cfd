package fleet.plugins.devkit.frontend.db

/** A table: its column headers (none where null) and its rows, one cell a column each. */
data class TableModel<out H, out I>(val header: List<H>?, val data: List<List<I>>)
