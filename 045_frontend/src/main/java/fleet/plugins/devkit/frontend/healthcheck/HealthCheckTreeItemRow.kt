/*
 * Row content for a health-check tree item. The item text is turned into annotated text using the
 * captured options' matcher and color, drawn as multiline UiText, and then the captured trailing
 * content runs in the same scope.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

internal class HealthCheckTreeItemRow(
  private val text: String,
  private val opts: TreeItemOpts,
  private val textColor: Color,
  private val post: ElnoviaContext.() -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      run {
        // UiText below receives only this annotated string, never the plain text.
        val annotatedText = buildStringWithMatcher(
          text = text, matcher = opts.matcher,
          color = textColor,
        )
        UiText(
          text = annotatedText,
          style = TextStyleKeys.defaultMultiline,
          paragraphStyle = NoriaParagraphStyle.multiline,
        )
      }
      // Trailing content is rendered after the item text.
      post.invoke(this)
    }
  }
}
