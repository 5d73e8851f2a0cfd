package fleet.plugins.smartMode.frontend.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.api.BackendServiceApi
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.currentWorkspace
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.topology.all
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.progressIndicators.InlineProgressIndicatorBox
import fleet.compose.theme.components.progressIndicators.MutableProgressIndicator
import fleet.compose.theme.components.progressIndicators.state
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.AiFrontendDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState
import fleet.frontend.ui.components.actionButton
import fleet.frontend.ui.components.primaryActionButton
import fleet.frontend.ui.controlCenter.ControlCenterProgress
import fleet.frontend.ui.controlCenter.ControlCenterStatusProvider
import fleet.frontend.ui.controlCenter.toProgressState
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.api.getRestartRequiredRootTag
import fleet.plugins.smartMode.common.api.getStopRequestedRootTag
import fleet.plugins.smartMode.common.api.getTitle
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.sideEffect
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.withModifier

internal class SmartModeControlCenterStatusProvider : ControlCenterStatusProvider {
  override val isShown: Boolean
    get() = true

  override val hasProblems: Boolean
    get() = SmartModeProblemEntity.all().any { it.severity == SmartModeProblemSeverity.Error }

  override val progress: ControlCenterProgress
    get() {
      val smartModeState = smartModeState()
      val knownBackendProjectRootTypes = getKnownBackendProjectRootTypes()
      val projectRoots = knownBackendProjectRootTypes
          .projectRoots()
          .filterIgnored()

      return when (smartModeState) {
        SmartModeState.OFF -> ControlCenterProgress.Off
        // Idle reports Finished only when no project roots remain after ignored ones are filtered
        // out. Idle with any remaining root reports Off.
        SmartModeState.IDLE -> {
          if (projectRoots.isEmpty()) {
            ControlCenterProgress.Finished
          }
          else {
            ControlCenterProgress.Off
          }
        }
        SmartModeState.RUNNING -> {
          // An empty root list while running counts as still in progress. This differs from Idle,
          // where an empty list means Finished.
          if (projectRoots.isNotEmpty() && projectRoots.isReady()) {
            ControlCenterProgress.Finished
          }
          else {
            ControlCenterProgress.InProgress
          }
        }
        SmartModeState.STARTING, SmartModeState.STOPPING -> ControlCenterProgress.InProgress
      }
    }

  @Composable
  override fun ElnoviaContext.render() {
    // Without a current workspace, nothing is rendered.
    val currentWorkspace = currentWorkspace() ?: return
    val pluginScope = getCurrent(LocalPluginScope)
    InlineProgressIndicatorBox { progressIndicator: MutableProgressIndicator ->
      val smartModeState = smartModeState()
      val knownBackendProjectRootTypes = getKnownBackendProjectRootTypes()
      // Progress is recomputed on every render, so the indicator follows the same rules as the
      // progress property.
      progressIndicator.state = progress.toProgressState()
      Column(Modifier.padding(top = 12.dp, start = 16.dp, end = 16.dp, bottom = 16.dp)) {
        val hasAttachedBackendServices = all(BackendServiceApi).isNotEmpty()
        val hasControllerServices = knownBackendProjectRootTypes.isNotEmpty()
        val smartModeProblems = SmartModeProblemEntity.all()
        val restartRequiredBackends = smartModeProblems.mapNotNull { it.problemData.getRestartRequiredRootTag() }
        val stopRequestedProblem = smartModeProblems.find { it.problemData.getStopRequestedRootTag() != null }
        // Unlike the hasProblems property, this skips Error problems that carry a stop-requested
        // root tag. Those are shown through their own title below, not as a partial start.
        val hasProblems = smartModeProblems.any { problem ->
          problem.severity == SmartModeProblemSeverity.Error && problem.problemData.getStopRequestedRootTag() == null
        }
        // Either known controller root types or any attached backend service is enough to offer
        // the toggle.
        val canBeEnabled = hasControllerServices || hasAttachedBackendServices
        UiText(
          text = when (smartModeState) {
            SmartModeState.OFF -> "Smart Mode is off"
            SmartModeState.STARTING -> "Enabling Smart Mode…"
            SmartModeState.STOPPING -> "Disabling Smart Mode…"
            SmartModeState.IDLE -> "Smart Mode is ${if (hasProblems) "partially on" else "on"}"
            SmartModeState.RUNNING -> {
              val projectRoots = knownBackendProjectRootTypes
                  .projectRoots()
                  .filterIgnored()

              if (projectRoots.isEmpty() || !projectRoots.isReady()) {
                "Enabling Smart Mode…"
              }
              else {
                "Smart Mode is ${if (hasProblems) "partially on" else "on"}"
              }
            }
          },
          style = TextStyleKeys.defaultSemiBold,
        )
        Spacer(Modifier.height(4.dp))
        UiText(
          text = when {
            // The message priority is restart-required, then the stop-requested title, then
            // generic problems, then the default text. With tags "a" and "b" the text reads "a, b
            // backends restart is required…"; with only "a" it reads "a backend restart…".
            restartRequiredBackends.isNotEmpty() -> {
              val backends = if (restartRequiredBackends.size == 1) {
                "${restartRequiredBackends.first()} backend"
              }
              else {
                restartRequiredBackends.joinToString(", ") + " backends"
              }
              "$backends restart is required because some settings were changed"
            }
            (stopRequestedProblem?.problemData?.getTitle() != null) -> stopRequestedProblem.problemData.getTitle()!!
            hasProblems -> "Some of Smart Mode functionality didn't start properly"
            else -> "Analyzes code to provide completion, error detection, fixes, and refactorings"
          },
          color = theme[ThemeKeys.textSecondary],
          style = TextStyleKeys.medium,
          paragraphStyle = NoriaParagraphStyle.multiline,
        )
        // The trust warning appears only before enabling: Smart Mode is off, it can be enabled,
        // and the workspace is not trusted.
        if (canBeEnabled && smartModeState == SmartModeState.OFF && !currentWorkspace.trusted) {
          Spacer(Modifier.height(8.dp))
          Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(IconKeys.info)
            Spacer(Modifier.width(4.dp))
            UiText("Enable only if you trust the source code", style = TextStyleKeys.small)
          }
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
          if (canBeEnabled) {
            // The button label follows the workspace flag, not the smartModeState used for the
            // texts above.
            if (currentWorkspace.smartModeEnabled) {
              actionButton(FleetActionIds.ToggleSmartMode.id, text = "Disable", showShortcut = false)
            }
            else {
              primaryActionButton(FleetActionIds.ToggleSmartMode.id, text = "Enable", showShortcut = false)
            }

            if (aiSmartModeInDockerAvailable()) {
              Spacer(Modifier.size(8.dp))
              Button(text = "Open in Docker") {
                pluginScope.launch {
                  // The action is taken only when there is exactly one shared workspace root. With
                  // none or several, the click does nothing.
                  val dir = SharedWorkspaceRootEntity.all().singleOrNull()?.dirAddress ?: return@launch
                  performAction(actionContext.put(AiFrontendDataKeys.workspaceInDockerProjectDir, dir),
                                AiFrontendActionIds.workspaceInDocker.id,
                  )
                  // Cancel is performed on the same action context after the Docker action has
                  // been issued.
                  performAction(actionContext, CommonTrigger.Cancel)
                }
              }
            }
          }
          else {
            Icon(IconKeys.info)
            Spacer(Modifier.width(4.dp))
            UiText("No smart backends to run", style = TextStyleKeys.small)
          }
        }

        // Showing the panel marks pending Smart Mode notifications as read
        sideEffect {
          markAllSmartModeNotificationsAsRead(pluginScope)
        }

        if (smartModeProblems.isNotEmpty()) {
          Spacer(Modifier.height(10.dp))

          withModifier(Modifier.fillMaxWidth()) {
            HorizontalSeparator()
          }
          for ((index, notification) in smartModeProblems.withIndex()) {
            // Each problem is keyed by its position, so its rendered state is tied to its index in
            // the list.
            scope(index) {
              Spacer(Modifier.height(12.dp))
              renderNotification(notification)
            }
          }
        }
      }
    }
  }

  /**
   * Only NEW notifications in the Smart Mode problem category are changed. When none are unread,
   * no write is scheduled, so repeated renders cost nothing.
   */
  private fun markAllSmartModeNotificationsAsRead(pluginScope: PluginScope) {
    val notReadNotifications = entities(NotificationEntity.categoryAttr,
                                        smartModeNotificationProblemCategory.id).filter {
      it.state == NotificationState.NEW
    }

    if (notReadNotifications.isNotEmpty()) {
      // The state change runs asynchronously in the plugin scope, so it does not happen inside the
      // render pass.
      pluginScope.changeAsync {
        for (notification in notReadNotifications) {
          notification.set(NotificationEntity.stateAttr, NotificationState.READ)
        }
      }
    }
  }
}
