package fleet.ai.frontend.patcher

import andel.intervals.Interval
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.components.editor.TextAttributesKey

/**
 * The patch highlights painted in an editor layout.
 */
internal object AiPatchLayoutHighlights : Mixin<EditorLayoutEntity>(AiPatchLayoutHighlights::class) {
  val highlightsAttr = optionalTransient<List<Interval<Long, TextAttributesKey>>>("highlights")
}

/** Paints [highlight] in this layout, in a change that ends with the plug-in of [pluginScope]. */
internal fun EditorLayoutEntity.paint(pluginScope: PluginScope, highlight: Interval<Long, TextAttributesKey>) {
  val layout = this
  pluginScope.changeAsync {
    layout[AiPatchLayoutHighlights.highlightsAttr] = layout[AiPatchLayoutHighlights.highlightsAttr].orEmpty() + highlight
  }
}
