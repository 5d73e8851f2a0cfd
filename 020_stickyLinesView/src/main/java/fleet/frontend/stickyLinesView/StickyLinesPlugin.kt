/*
 * Registers a renderer entity when the plugin loads; its renderer builds a StickyLinesView from
 * the argument it receives, passing focus, viewport, parent editor data, model, gutter layout,
 * maximum count and extra scroll straight through.
 */
package fleet.frontend.stickyLinesView

import fleet.frontend.ui.editor.StickyLinesViewRenderer
import fleet.frontend.ui.editor.StickyLinesViewRendererEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class StickyLinesPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, so all instances share one key.
   */
  override val key: Plugin.Key<Unit> = Companion
  companion object : Plugin.Key<Unit>
  override fun ContributionScope.load(pluginScope: PluginScope) {
    new(StickyLinesViewRendererEntity) {
      it[StickyLinesViewRendererEntity.renderer] = StickyLinesViewRenderer {
        StickyLinesView(
          focusState = it.focusState,
          editorViewportCell = it.editorViewportCell,
          parentEditorData = it.parentEditorData,
          editorModel = it.editorModel,
          gutterLayout = it.gutterLayout,
          maxCount = it.maxCount,
          extraScroll = it.extraScroll
        )
      }
    }
  }
}
