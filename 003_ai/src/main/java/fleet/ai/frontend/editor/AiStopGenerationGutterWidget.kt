package fleet.ai.frontend.editor

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import fleet.compose.theme.components.TinyGhostButton
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys

/** The gutter button on the line where [codeGeneration] writes, while it writes. */
internal data class AiStopGenerationGutterWidget(val codeGeneration: AiCodeGenerationEntity)

/** The button stops the generation: it is marked stopped, and the generation ends at its next chunk. */
@Composable
internal fun ElnoviaContext.aiStopGenerationGutterWidgetView(widget: AiStopGenerationGutterWidget) {
  val pluginScope = LocalPluginScope.current
  TinyGhostButton(IconKeys.stop) {
    pluginScope.changeAsync {
      if (widget.codeGeneration.exists()) widget.codeGeneration[AiCodeGenerationEntity.stateAttr] = GenerationState.STOPPED
    }
  }
}
