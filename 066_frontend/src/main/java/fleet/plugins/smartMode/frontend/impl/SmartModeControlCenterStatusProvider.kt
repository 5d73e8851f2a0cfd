/*
 * Shows Smart Mode status in the control center. The code works out an overall progress value from
 * the Smart Mode state and from whether the project roots of known backend types are ready. It
 * then draws a panel with a headline, an explanation line, Enable/Disable and Docker controls, and
 * one row per current Smart Mode problem. The `progress` getter and the headline in `render`
 * select roots the same way: the type set from getKnownBackendProjectRootTypes goes through
 * projectRoots, then filterIgnored, then isReady. Rendering also marks unread Smart Mode
 * notifications as read through a side effect, and renderNotification draws each problem row.
 */
package fleet.plugins.smartMode.frontend.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.scope
import elnovia.sideEffect
import elnovia.ui.components.Link
import elnovia.ui.withModifier
import fleet.api.BackendServiceApi
import fleet.api.ProjectRootStatus
import fleet.common.ai.aiSmartModeInDockerAvailable
import fleet.common.currentWorkspace
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.topology.all
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.progressIndicators.InlineProgressIndicatorBox
import fleet.compose.theme.components.progressIndicators.MutableProgressIndicator
import fleet.compose.theme.components.progressIndicators.state
import fleet.compose.theme.components.withTooltip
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
import fleet.plugins.smartMode.common.api.category
import fleet.plugins.smartMode.common.api.descriptor
import fleet.plugins.smartMode.common.api.extendedTitle
import fleet.plugins.smartMode.common.api.restartRequiredRootTag
import fleet.plugins.smartMode.common.api.stopRequestedRootTag
import fleet.plugins.smartMode.common.api.title
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.plugins.smartMode.frontend.api.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.api.SmartProblemDataKey
import kotlinx.coroutines.launch

internal class SmartModeControlCenterStatusProvider : ControlCenterStatusProvider {
  override val isShown: Boolean
    get() = true

  /**
   * Any Error-severity problem counts here, including one that carries a stop-request tag. The
   * local hasProblems inside render leaves those out, so the two can disagree.
   */
  override val hasProblems: Boolean
    get() = SmartModeProblemEntity.all().any { it.severity == SmartModeProblemSeverity.Error }

  override val progress: ControlCenterProgress
    get() {
      val smartModeState = smartModeState()
      val knownBackendProjectRootTypes = getKnownBackendProjectRootTypes()
      val projectRoots = knownBackendProjectRootTypes
          .projectRoots()
          .filterIgnored()

      // Example: IDLE with no non-ignored roots gives Finished, but IDLE with two non-ignored
      // roots gives Off. OFF always maps to Off whatever the roots are.
      return when (smartModeState) {
        SmartModeState.OFF -> ControlCenterProgress.Off
        SmartModeState.IDLE -> {
          if (projectRoots.isEmpty()) {
            ControlCenterProgress.Finished
          }
          else {
            ControlCenterProgress.Off
          }
        }
        SmartModeState.RUNNING -> {
          // The isNotEmpty guard matters because List.isReady uses `all`, which is true for an
          // empty list. Without the guard, RUNNING with no roots would report Finished instead of
          // InProgress.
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
    // With no current workspace the panel draws nothing at all, not even the progress box.
    val currentWorkspace = currentWorkspace() ?: return
    val pluginScope = getCurrent(LocalPluginScope)
    InlineProgressIndicatorBox { progressIndicator: MutableProgressIndicator ->
      val smartModeState = smartModeState()
      val knownBackendProjectRootTypes = getKnownBackendProjectRootTypes()
      // The indicator state comes from the `progress` getter, which fetches the state and project
      // roots again, separately from the values read just above.
      progressIndicator.state = progress.toProgressState()
      Column(Modifier.padding(top = 12.dp, start = 16.dp, end = 16.dp, bottom = 16.dp)) {
        val hasAttachedBackendServices = all(BackendServiceApi).isNotEmpty()
        val hasControllerServices = knownBackendProjectRootTypes.isNotEmpty()
        val smartModeProblems = SmartModeProblemEntity.all()
        // Each restart-required problem adds one tag, and duplicates are kept. Two problems with
        // the same tag therefore name that backend twice in the message below.
        val restartRequiredBackends = smartModeProblems.mapNotNull { it.problemData.restartRequiredRootTag }
        val stopRequestedProblem = smartModeProblems.find { it.problemData.stopRequestedRootTag != null }
        // Problems that carry a stop-request tag are left out here, so a stop request alone does
        // not turn the headline into "partially on".
        val hasProblems = smartModeProblems.any { problem ->
          problem.severity == SmartModeProblemSeverity.Error && problem.problemData.stopRequestedRootTag == null
        }
        // The Enable/Disable button is offered when either known backend root types exist or any
        // backend service is attached. Otherwise the "No smart backends" hint shows instead.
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

              // This mirrors the RUNNING branch of `progress`, so the headline reads "Enabling"
              // exactly when the progress is InProgress for a running state.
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
            // The branches are tried in order: restart-required first, then a stop-request title,
            // then the generic failure text, else the description. Example: tags ["A", "B"] give
            // "A, B backends restart is required because some settings were changed".
            restartRequiredBackends.isNotEmpty() -> {
              val backends = if (restartRequiredBackends.size == 1) {
                "${restartRequiredBackends.first()} backend"
              }
              else {
                restartRequiredBackends.joinToString(", ") + " backends"
              }
              "$backends restart is required because some settings were changed"
            }
            (stopRequestedProblem?.problemData?.title != null) -> stopRequestedProblem.problemData.title!!
            hasProblems -> "Some of Smart Mode functionality didn't start properly"
            else -> "Analyzes code to provide completion, error detection, fixes, and refactorings"
          },
          color = theme[ThemeKeys.textSecondary],
          style = TextStyleKeys.medium,
          paragraphStyle = NoriaParagraphStyle.multiline,
        )
        // The trust hint appears only when Smart Mode could be enabled, is currently OFF, and the
        // workspace is not trusted.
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
            // The button label follows the workspace's smartModeEnabled flag, not the
            // smartModeState used for the texts above.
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
                  // The action goes ahead only when there is exactly one workspace root; with none
                  // or several, singleOrNull yields null and nothing is launched. After the Docker
                  // action runs, a Cancel trigger is performed on the same context.
                  val dir = SharedWorkspaceRootEntity.all().singleOrNull()?.dirAddress ?: return@launch
                  performAction(actionContext.put(AiFrontendDataKeys.workspaceInDockerProjectDir, dir),
                                AiFrontendActionIds.workspaceInDocker.id,
                  )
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
            // Each problem row is keyed by its position in the list, so rows are matched by index
            // between renders.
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
   * Only notifications in the Smart Mode problem category whose state is NEW are selected. A
   * change is scheduled only when at least one exists, so a render with nothing unread schedules
   * no change.
   */
  private fun markAllSmartModeNotificationsAsRead(pluginScope: PluginScope) {
    val notReadNotifications = entities(NotificationEntity.categoryAttr,
                                        SmartModeNotificationProblemCategory.id).filter {
      it.state == NotificationState.NEW
    }

    if (notReadNotifications.isNotEmpty()) {
      pluginScope.changeAsync {
        for (notification in notReadNotifications) {
          notification.set(NotificationEntity.stateAttr, NotificationState.READ)
        }
      }
    }
  }
}

/**
 * Only Opening counts as not ready. Configuring, Failed, Ignored and Ready all let the roots count
 * as ready, so a failed root still lets progress reach Finished.
 */
private fun ProjectRootStatus.isReady(): Boolean {
  return when (this) {
    is ProjectRootStatus.Configuring -> true
    is ProjectRootStatus.Failed -> true
    ProjectRootStatus.Ignored -> true
    ProjectRootStatus.Opening -> false
    is ProjectRootStatus.Ready -> true
  }
}

/**
 * The result is true for an empty list, which is why callers check for emptiness first.
 */
private fun List<SharedProjectRootStatusEntity>.isReady() = all { it.status.isReady() }

internal fun List<SharedProjectRootStatusEntity>.filterIgnored() = filter { it.status != ProjectRootStatus.Ignored }

/**
 * Every shared project root is kept whose tag label is one of the strings in this set. An empty
 * set therefore yields no roots.
 */
internal fun Set<String>.projectRoots() = SharedProjectRootStatusEntity.all().filter { it.root.tag.label in this }

/**
 * If there is no state entity, or more than one, singleOrNull gives null and the result is an
 * empty set. Callers then see no known types and no roots.
 */
internal fun getKnownBackendProjectRootTypes(): Set<String> {
  return SharedSmartModeStateEntity.singleOrNull()?.projectRootTypes ?: emptySet()
}


@Composable
internal fun ElnoviaContext.renderNotification(
  problem: SmartModeProblemEntity,
) {
  val problemData = problem.problemData
  val category = problemData.category
  // The extended title is preferred over the plain title; a problem with neither is not drawn.
  val title = problemData.extendedTitle ?: problemData.title ?: return
  Row {
    val icon = when (problem.severity) {
      SmartModeProblemSeverity.Error -> IconKeys.error
      SmartModeProblemSeverity.Warning -> IconKeys.warning
      SmartModeProblemSeverity.Info -> IconKeys.info
    }
    Icon(
      modifier = Modifier.padding(top = Dp(1.5f)),
      key = icon
    )
    Spacer(modifier = Modifier.width(4.dp))
    val titleText = buildThemedAnnotatedString {
      if (category != null) {
        // The non-breaking space after the colon keeps the category on the same line as the first
        // word of the title.
        text(
          buildText = category + ":\u00A0",
          textStyleKey = TextStyleKeys.defaultSemiBold,
        )
      }
      text(buildText = title + "\u00A0\u00A0")
    }
    // The action entities that reference this problem's id become the link buttons at the end of
    // the row.
    val actions = entities(SmartModeProblemActionEntity.SmartModeProblemIdAttr, problem.id)
    Row(Modifier.weight(1f)) {
      withTooltip(content = problemData.descriptor,) {
        UiText(
          annotatedString = titleText,
          textStyleKey = TextStyleKeys.defaultMultiline,
          modifier = Modifier.widthIn(max = 300.dp),
          paragraphStyle = NoriaParagraphStyle(2L, "\u2026"),
        )
      }
      Spacer(modifier = Modifier.width(4.dp))
      // This weighted spacer takes the remaining width of the weighted row, pushing the action
      // links to the right edge.
      Spacer(modifier = Modifier.weight(1f))
    }
    if (actions.isNotEmpty()) {
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.forEachIndexed { index, action ->
          // each action link gets its own keyed scope
          elnoviaState?.enterScope("ActionButton$index")
          Link(
            title = action.title,
            color = TextStyleKeys.defaultMultiline,
            onClick = {
              actionContext.performAction(CommonTrigger.Cancel)
              actionContext.put(SmartProblemDataKey, problemData).performAction(action.action)
            },
          )
          // This closes the scope opened before the Link, so each enter is matched by one exit on
          // every iteration.
          elnoviaState?.exitScope()
        }
      }
    }
  }
}
