// Stand-in for the host UI toolkit's fork of compose: the row, column, box and spacer containers (recorded, not drawn).
package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

fun ElnoviaContext.Row(modifier: Modifier = Modifier, verticalAlignment: Alignment.Vertical? = null, horizontalArrangement: Arrangement.Horizontal? = null, content: RowScope.() -> Unit) =
  layout("Row") { (this as RowScope).content() }

/** A row that places its children by [horizontalArrangement]. */
fun ElnoviaContext.Row(modifier: Modifier, horizontalArrangement: Arrangement.Horizontal, content: RowScope.() -> Unit) =
  layout("Row") { (this as RowScope).content() }

/** A row whose children get at least its own minimum size. */
fun ElnoviaContext.Row(modifier: Modifier, horizontalArrangement: Arrangement.Horizontal? = null, propagateMinConstraints: Boolean, content: RowScope.() -> Unit) =
  layout("Row") { (this as RowScope).content() }

/** A row that doesn't scroll its children where [disableScrolling] is set (nothing scrolls here, so only recorded as a row). */
fun ElnoviaContext.Row(
  modifier: Modifier,
  horizontalArrangement: Arrangement.Horizontal? = null,
  verticalAlignment: Alignment.Vertical? = null,
  disableScrolling: Boolean,
  content: RowScope.() -> Unit,
) = layout("Row") { (this as RowScope).content() }

fun ElnoviaContext.Column(modifier: Modifier = Modifier, verticalArrangement: Arrangement.Horizontal? = null, horizontalAlignment: Alignment.Horizontal? = null, content: ColumnScope.() -> Unit) =
  layout("Column") { (this as ColumnScope).content() }

fun ElnoviaContext.Box(modifier: Modifier = Modifier, contentAlignment: Alignment? = null, content: BoxScope.() -> Unit) =
  layout("Box") { (this as BoxScope).content() }

fun ElnoviaContext.Spacer(modifier: Modifier) = layout("Spacer")

/** A column whose children get at least its own minimum size. */
fun ElnoviaContext.Column(modifier: Modifier, propagateMinConstraints: Boolean, content: ColumnScope.() -> Unit) =
  layout("Column") { (this as ColumnScope).content() }

/** A column that focus moves through as one group. */
fun ElnoviaContext.Column(modifier: Modifier, focusGroup: Boolean, verticalArrangement: Arrangement.Horizontal? = null, content: ColumnScope.() -> Unit) =
  layout("Column") { (this as ColumnScope).content() }

/** A column that lays its children out from the bottom up where [reverseLayout] is set. */
fun ElnoviaContext.Column(modifier: Modifier, reverseLayout: Boolean, verticalAlignment: Alignment.Vertical? = null, content: ColumnScope.() -> Unit) =
  layout("Column") { (this as ColumnScope).content() }

/** A column that takes the focus where it is [focusable]. */
fun ElnoviaContext.Column(modifier: Modifier, focusable: Boolean, horizontalAlignment: Alignment.Horizontal? = null, content: ColumnScope.() -> Unit) =
  layout("Column") { (this as ColumnScope).content() }

/** A column that cuts its children to its own bounds where [clip] is set (nothing is drawn, so only recorded as a column). */
fun ElnoviaContext.Column(
  modifier: Modifier,
  verticalArrangement: Arrangement.Horizontal? = null,
  horizontalAlignment: Alignment.Horizontal? = null,
  clip: Boolean,
  content: ColumnScope.() -> Unit,
) = layout("Column") { (this as ColumnScope).content() }

/** A column that is no scope of its own for the cursor where [cursorScope] is false (nothing moves a cursor here, so only recorded as a column). */
fun ElnoviaContext.Column(modifier: Modifier, horizontalAlignment: Alignment.Horizontal?, cursorScope: Boolean, content: ColumnScope.() -> Unit) =
  layout("Column") { (this as ColumnScope).content() }
