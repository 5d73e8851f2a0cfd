/*
 * Puts a close-icon button in the given context; clicking it runs the decline handler for this
 * code conversion.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.api.internal.AiReports
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext

/**
 * Every constructor value is only forwarded to the decline handler, which gets the session, both
 * language names, plugin scope and interline entity.
 */
internal class AiCodeConversionCloseButton(private val buttonStyle: ButtonStyle, private val reporter: AiReports.AiCodeConversion, private val session: UID, private val fromLanguage: String, private val toLanguage: String, private val pluginScope: PluginScope, private val aiCodeConversionInterlineEntity: AiCodeConversionInterlineEntity) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // A new decline handler is built each time this content is invoked.
    context.Button(icon = IconKeys.close, style = buttonStyle, onClick = aiCodeConversionDeclineHandler(reporter = reporter, session = session, fromLanguage = fromLanguage, toLanguage = toLanguage, pluginScope = pluginScope, aiCodeConversionInterlineEntity = aiCodeConversionInterlineEntity))
  }
}
