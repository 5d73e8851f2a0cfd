/*
 * Draws a stop button only while the profiling session check passes, and otherwise draws nothing.
 * Clicking the button reads the action context from a collector attached to the button's modifier
 * and performs the TriggerProfiling help action with it.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.LargeDangerousButton
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.help.HelpActionId
import elnovia.ElnoviaContext
import elnovia.model.performAction
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.actionContextCollector

@Composable
fun ElnoviaContext.profilingWidget() {
  if (isProfilingSessionActive()) {
    // remember keeps one collector across recompositions, so the collector wired into the modifier
    // is the same one read on click.
    val collector = remember { ActionContextCollector() }
    LargeDangerousButton(modifier = Modifier.actionContextCollector(collector).padding(5.dp),
                         prompt = "Stop Profiling",
                         icon = IconKeys.stop) {
      collector.collectActionContext().performAction(HelpActionId.TriggerProfiling.id)
    }
  }
}
