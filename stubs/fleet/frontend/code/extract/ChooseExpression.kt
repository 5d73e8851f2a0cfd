// Stand-in for the host's code extraction: asks the user to choose one of the code fragments around the caret. The
// popup is not drawn here: the first fragment offered (the callers offer the shortest first) is the one chosen.
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope

@Suppress("UNUSED_PARAMETER")
suspend fun chooseExpression(editor: EditorEntity, title: String, targets: List<SymbolLocation>, pluginScope: PluginScope): ChosenExpression =
  ChosenExpression(targets.first().range)
