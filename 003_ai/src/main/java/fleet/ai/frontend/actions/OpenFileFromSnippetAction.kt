/*
 * Builds an action that opens a given file in a regular editor tab, hidden unless the AI patcher
 * setting is on. When invoked, it reads the window and, if present, the tab group from the data
 * context, then navigates from a coroutine in the plugin scope.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.settings.aiPatcherEnabled
import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

fun OpenFileFromSnippetAction(pluginScope: PluginScope, file: FileAddress): Action =
  buildAction(AiActionIds.openFileFromSnippet, "Open File from Snippet") {
    val windowReq = required(FleetDataKeys.window)
    val tabGroupOpt = optional(FleetDataKeys.tabGroupEntity)

    dynamic {
      setHidden(!aiPatcherEnabled())
    }

    callback {
      val window = windowReq.value
      // May be null, in which case no target tab group is passed to navigate.
      val tabGroup = tabGroupOpt.value

      pluginScope.launch {
        // Only open in the focused tab group when it belongs to the main panel
        val entity = tabGroup?.takeIf {
          it.isInPanel(WindowPanel.Main)
        }
        navigate(
          file, ShowOpts(
            requestFocus = true,
            toTabGroup = entity,
            preview = false,
            window = window,
          )
        )
      }
    }
  }
