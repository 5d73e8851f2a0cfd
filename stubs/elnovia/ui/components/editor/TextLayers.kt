// Stand-in for the host UI toolkit's editor component: the layers a line of an editor is drawn in. The stand-in draws
// nothing: the text layer is recorded bare; the fade layer, which draws the line of the editor's text with its
// highlights up to where it fades out, is recorded with that line's text.
package elnovia.ui.components.editor

import andel.text.textLines
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.TextLayer(textLines: TextLines, target: FadeTarget) = layout("TextLayer")

@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.TextFadeLayer(
  localEndAugmentedEditorData: LocalEndAugmentedEditorData,
  textStylesCache: TextStylesCache,
  approximatedCharWidth: Dp,
  monospacedFontMetrics: MonospacedFontMetrics,
) = with(localEndAugmentedEditorData) {
  layout("EditorLine", editorData.text.view().textLines()[line.lineIdx.toInt()].toString())
}
