/*
 * Lays out the card-verification panel in a column: a header, a multiline explanation, a 20 dp
 * gap, then a button row built by CardVerificationRowContent for the same user. Each element sits
 * inside an RTenterScope/RTexitScope pair on the column's ElnoviaContext, and every enter is
 * matched by an exit in the same order.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import fleet.authentication.JbaUser
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope

internal class CardVerificationColumnContent(private val user: JbaUser) : (ColumnScope) -> Unit {
   override fun invoke(column: ColumnScope) {
      // The column scope must also be an ElnoviaContext; any other ColumnScope makes this cast
      // throw a ClassCastException.
      val context = column as ElnoviaContext
      RTenterScope(context, 192)
      context.UiText("Card Verification Required", textStyle = TextStyleKeys.header2SemiBold)
      RTexitScope(context)
      RTenterScope(context, 194)
      // The paragraph text is built in its own nested scope, which is closed before the text is
      // shown in the enclosing scope.
      RTenterScope(context, 193)
      val string: AnnotatedString = buildThemedAnnotatedString(CardVerificationRequiredTextBuilder)
      RTexitScope(context)
      context.UiText(
         string,
         textStyle = TextStyleKeys.defaultMultiline,
         paragraphStyle = NoriaParagraphStyle.multiline
      )
      RTexitScope(context)
      RTenterScope(context, 195)
      context.Spacer(Modifier.height(20.dp))
      RTexitScope(context)
      RTenterScope(context, 202)
      context.Row(
         content = RTclosure(arrayOf<Any?>(user), CardVerificationRowContent(user))
      )
      RTexitScope(context)
   }
}
