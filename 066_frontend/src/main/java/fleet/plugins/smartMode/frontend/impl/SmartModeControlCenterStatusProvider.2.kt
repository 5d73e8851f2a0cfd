package fleet.plugins.smartMode.frontend.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entities

import fleet.api.ProjectRootStatus
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.smartMode.SharedSmartModeStateEntity
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.api.getCategory
import fleet.plugins.smartMode.common.api.getDescriptor
import fleet.plugins.smartMode.common.api.getExtendedTitle
import fleet.plugins.smartMode.common.api.getTitle
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.plugins.smartMode.frontend.api.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.api.SmartProblemDataKey

import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.model.performAction
import elnovia.model.CommonTrigger
import elnovia.ui.components.Link

/**
 * Only Opening counts as not ready; Configuring, Failed, Ignored and Ready all count as ready, so
 * a failed root does not hold the overall state back.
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
 * True for an empty list, because `all` holds vacuously.
 */
private fun List<SharedProjectRootStatusEntity>.isReady() = all { it.status.isReady() }

internal fun List<SharedProjectRootStatusEntity>.filterIgnored() = filter { it.status != ProjectRootStatus.Ignored }

internal fun projectRoots(labels: Set<String>) = SharedProjectRootStatusEntity.all().filter { it.root.tag.label in labels }

internal fun getKnownBackendProjectRootTypes(): Set<String> {
  // Empty when there is no state entity, and also when there is more than one, since
  // `singleOrNull` returns null in both cases.
  return SharedSmartModeStateEntity.singleOrNull()?.projectRootTypes ?: emptySet()
}


@Composable
internal fun ElnoviaContext.renderNotification(
  problem: SmartModeProblemEntity,
) {
  val problemData = problem.problemData
  val category = problemData.getCategory()
  // Renders nothing at all when the problem has neither an extended nor a plain title.
  val title = problemData.getExtendedTitle() ?: problemData.getTitle() ?: return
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
        text(
          buildText = category + ":\u00A0",
          textStyleKey = TextStyleKeys.defaultSemiBold,
        )
      }
      text(buildText = title + "\u00A0\u00A0")
    }
    val actions = entities(SmartModeProblemActionEntity.smartModeProblemIdAttr, problem.id)
    Row(Modifier.weight(1f)) {
      withTooltip(content = problemData.getDescriptor(),) {
        UiText(
          annotatedString = titleText,
          textStyleKey = TextStyleKeys.defaultMultiline,
          modifier = Modifier.widthIn(max = 300.dp),
          paragraphStyle = NoriaParagraphStyle(2L, "\u2026"),
        )
      }
      Spacer(modifier = Modifier.width(4.dp))
      // Takes up the leftover width so the action links sit at the right edge.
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
          // Must pair with the enter above; otherwise the next link would open its scope inside
          // this one.
          elnoviaState?.exitScope()
        }
      }
    }
  }
}
