/*
 * Adapts a ColumnScope receiver lambda into a plain function that takes the column as its
 * argument.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope

private class AiScreenColumnLambda(private val builder: ColumnScope.() -> Unit) : (ColumnScope) -> Unit {
  override fun invoke(column: ColumnScope): Unit {
    column.builder()
  }
}
