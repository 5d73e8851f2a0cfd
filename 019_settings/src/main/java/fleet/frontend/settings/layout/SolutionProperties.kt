/*
 * Decides whether solution property settings apply to a workspace and draws them as a settings
 * panel. Every property entity is grouped by its project root, and both the roots and the
 * properties in each root are sorted by name. Each property is shown as a name next to a dropdown
 * of its options. Picking a real value starts a saga in the plugin scope that writes the value
 * inside a `change`.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.api.name
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.localPluginScope
import fleet.frontend.settings.Location
import fleet.kernel.change
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.renderName
import fleet.plugins.misc.frontend.settings.settingsKeyNameMinWidth

import elnovia.ElnoviaContext
import elnovia.ui.components.Dropdown
import elnovia.ui.withModifier

/**
 * Returns true when some entity's root has a workspace root relation equal to the location's root
 * entity, and false when no entities exist.
 */
fun isSolutionPropertiesSettingsAvailableFor(location: Location.Workspace): Boolean {
  return SolutionPropertySettingEntity.all().any {
    it.root.workspaceRootRelations.any { relation ->
      relation == location.rootEntity
    }
  }
}

@Composable
fun ElnoviaContext.renderSolutionProperties(
  settingsLocation: Location.Workspace,
  textMatcher: TextMatching.Matcher,
) {
  val pluginScope = localPluginScope.current

  Column {
    // Every group here is non-empty and its key comes from this map, so the `requireNotNull` below
    // cannot fail.
    val projectRootToProperties = SolutionPropertySettingEntity.all().groupBy { it.root }
    // Root sections are ordered by file address name and separated by 32dp, with no gap before the
    // first.
    for ((idx, root) in projectRootToProperties.keys.sortedBy { it.fileAddress.name }.withIndex()) {
      if (idx != 0) {
        Spacer(Modifier.height(32.dp))
      }
      renderName(root.fileAddress.name, textMatcher, TextStyleKeys.header2)

      val properties = requireNotNull(projectRootToProperties[root]).asSequence().sortedBy { it.name }.toList()

      Spacer(Modifier.height(16.dp))
      for ((idx, property) in properties.withIndex()) {
        if (idx != 0) {
          Spacer(Modifier.height(8.dp))
        }
        // The options become `Value` wrappers sorted by their string, so the dropdown order does
        // not depend on storage order.
        var values: List<SolutionPropertyValue> = property.options.map(SolutionPropertyValue::Value).sortedBy { it.value }.toList()
        // A null current value maps to `Missing`, so the dropdown always has an active entry.
        val activeValue = property.getValue()?.let(SolutionPropertyValue::Value) ?: SolutionPropertyValue.Missing
        // Offer a placeholder entry when the property has no value yet
        if (activeValue == SolutionPropertyValue.Missing) {
          // For example, options [b, a] with no value give [Missing, a, b].
          values = listOf(SolutionPropertyValue.Missing) + values
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
          withModifier(Modifier.widthIn(min = settingsKeyNameMinWidth)) {
            renderName(property.name, textMatcher)
          }
          Spacer(Modifier.width(8.dp))

          Dropdown(values,
                   activeValue,
                   {
                     // This lambda supplies each entry's label.
                     when (it) {
                       is SolutionPropertyValue.Missing -> "<Missing>"
                       is SolutionPropertyValue.Value -> it.value
                     }
                   }) { _, newValue ->
            when (newValue) {
              // Choosing the placeholder writes nothing, so a value can't be cleared from here.
              SolutionPropertyValue.Missing -> {}
              is SolutionPropertyValue.Value -> {
                pluginScope.saga {
                  change {
                    // The entity may be gone by the time the saga runs, and then the write is
                    // skipped.
                    if (property.exists()) {
                      property.setValue(newValue.value)
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
