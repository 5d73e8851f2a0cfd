/*
 * Wraps a column-content lambda and passes the ColumnScope to it unchanged.
 */
package fleet.ssh.frontend.components

import androidx.compose.foundation.layout.ColumnScope

internal class FormColumnContent(private val content: (ColumnScope) -> Unit) : (ColumnScope) -> Unit {

  override fun invoke(box: ColumnScope) {
    content(box)
  }
}
