/*
 * Lays out a settings group. SettingsGroupContent paints a full-size background and stacks header,
 * main part and suffix. GroupPropertiesContent renders each property of a group, then its
 * subgroups. For each key-backed property it reads the stored value, compares it with the default
 * and hands a fresh reset cell to the hover row; other properties go through RenderMainPartPadded.
 * Every property sits in a scope keyed by its name, where a scroll target and an animated
 * highlight both react to calledSettingRef. Subgroups are passed back to renderGroup one by one.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.scope
import elnovia.state
import elnovia.ui.core.ScrollTarget
import fleet.api.Os
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.getDependency
import fleet.frontend.settings.getOptionNames
import fleet.frontend.settings.getRenderer
import fleet.frontend.settings.getSuffixRender
import fleet.kernel.plugins.PluginScope
import kotlin.Pair
import kotlin.collections.emptyList
import kotlin.collections.lastIndex
import kotlin.collections.setOf
import kotlinx.collections.immutable.PersistentSet
import kotlinx.serialization.KSerializer

/**
 * Draws the background behind everything, then places header, main part and suffix in an inner
 * column pushed down by extraGap.
 */
internal class SettingsGroupContent(
  private val key: String?,
  private val renderHeader: SettingsControlHeaderView,
  private val extraGap: Dp,
  private val textMatcher: TextMatching.Matcher,
  private val renderMainPart: (ElnoviaContext) -> Unit,
  private val suffixRender: SettingsControlSuffixView,
) : (ElnoviaContext, Color) -> Unit {
  override fun invoke(context: ElnoviaContext, bgColor: Color) {
    context.Column(modifier = Modifier
      .focusBindingGroup(key)
      .drawBehind {
        // The rectangle spans the outer column's whole measured size, so the background also
        // covers the extraGap padding above the header.
        val rect = Rect(0f, 0f, this.size.width, this.size.height)
        drawRect(
          color = bgColor,
          topLeft = rect.topLeft,
          size = rect.size,
        )
      }) {
      Column(
        modifier = Modifier
          .padding(top = extraGap)
      ) {
        renderHeader(textMatcher)
        // renderMainPart receives the inner column's context, so its content lands between the
        // header and the suffix.
        renderMainPart(this)
        suffixRender()
      }
    }
  }
}

/**
 * Renders one group's properties in the given order, then its subgroups. calledGroupRef,
 * calledGroup, the highlighting group and the two group states are not read here; they are only
 * passed on to renderGroup.
 */
internal class GroupPropertiesContent(
  private val isSubgroup: Boolean,
  private val sortedGroupProperties: List<SettingProperty>,
  private val settingsFileLocation: SettingsFileLocation,
  private val pluginScope: PluginScope,
  private val textMatcher: TextMatching.Matcher,

  private val settingsLocation: Location,
  private val failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,

  // key of the setting to highlight and scroll to
  private val calledSettingRef: StateCell<String?>,

  private val subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
  private val idx: Int,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val calledGroup: SettingsGroup?,
  private val debouncedCalledGroupForHighlighting: SettingsGroup?,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup>>>
) : (ElnoviaContext, Color) -> Unit {
  /**
   * Only forwards to the extension, so that renderContent runs with the context as receiver.
   */
  override fun invoke(context: ElnoviaContext, bgColor: Color) = context.renderContent(bgColor)

  fun ElnoviaContext.renderContent(bgColor: Color) {
    // Top-level groups get an island background that starts WIDTH_BEFORE_GROUP_ISLAND from the
    // left: the popup background is drawn first and the group color over it. Subgroups draw no
    // island of their own.
    Column(modifier = if (!isSubgroup) {
      val bg2Color = theme[ThemeKeys.popupGoToBackground]
      Modifier.drawIsland(WIDTH_BEFORE_GROUP_ISLAND, bg2Color).drawIsland(WIDTH_BEFORE_GROUP_ISLAND, bgColor)
    }
    else {
      Modifier
    }) {
      for (property in sortedGroupProperties) {
        // Every property, including the first, is preceded by a 16 dp gap.
        Spacer(Modifier.height(16.dp))
        // keyString names the property's scope and is used in the highlight check. Other
        // properties fall back to toString.
        val keyString = if (property is SettingProperty.FromKey) property.key.key else property.toString()
        val renderHeader = (property as? SettingProperty.Other)?.headerRender

        // 16 dp is passed as the main part's extra gap and, minus 4 dp, gives the suffix row its
        // 12 dp start padding.
        val availabilityData: Dp = 4.dp + 12.dp

        // Holds the main-part content chosen below. It runs later, inside the highlight column.
        val t: ColumnScope.() -> Unit
        when (property) {
          is SettingProperty.FromKey -> {
            val key = property.key
            @Suppress("UNCHECKED_CAST")
            val kSerializer = key.kSerializer as KSerializer<out Any>
            val configSchemaAnnotation = key.configSchemaAnnotation
            // local-only settings are skipped on operating systems they don't support
            val canBeModifiedFromThisLocation =
              key.locations == setOf(SettingsLocation.LOCAL) && Os.local() !in key.operatingSystems
            // Despite its name, true here means the property is skipped: no header, main part or
            // suffix is drawn. The 16 dp spacer above has already been added.
            if (canBeModifiedFromThisLocation) {
              continue
            }
            val renderer = getRenderer(key)
            val dependency = getDependency(key)
            val resultOptionNames = getOptionNames(key)
            val default = key.defaultValue

            val current = querySettingsInLocation(settingsFileLocation, key)
            // True whenever the value stored at this file location differs from the key's default,
            // for example a stored 2 against a default of 4.
            val isChanged = current != default

            // Each key-backed property gets its own reset cell, starting at null, which is handed
            // to the hover row.
            val resetCommand = state<ResetCommand?> { null }

            t = {
              RenderMainPartHoverRow(isChanged,
                             resultOptionNames,
                             settingsFileLocation,
                             default,
                             pluginScope,
                             key,
                             resetCommand,
                             availabilityData,
                             dependency, renderer, textMatcher, property, kSerializer, configSchemaAnnotation)
            }
          }

          is SettingProperty.Other -> {
            t = {
              RenderMainPartPadded(
                property = property,
                extraGap = availabilityData,
                settingsLocation = settingsLocation,
                textMatcher = textMatcher,
                failedValidationListState = failedValidationListState
              )
            }
          }
        }

        // Key-backed properties look up their suffix by key. Other properties carry their own
        // suffix, which may be null.
        val suffixRender = when (property) {
          is SettingProperty.FromKey -> getSuffixRender(property.key)
          is SettingProperty.Other -> property.suffixRender
        }

        // Read once per property. The highlight check compares keyString with this returned value,
        // while the scroll target reads the live cell.
        val keyToHighlight = debouncedNonNullValue(calledSettingRef.read(), 2000L)

        scope(keyString) {
          // Sets the scroll target only when the called setting matches this property's name. A
          // null cell leaves the target unset.
          ScrollTarget { propertyData, target ->
            calledSettingRef.read()?.let { calledSetting ->
              if (property.hasName(calledSetting)) target.setTarget(propertyData)
            }
          }

          withAnimatedSettingsNavigation({ keyString == keyToHighlight }) { _ ->
            Column {
              // renderHeader is non-null only for Other properties that supply a header.
              renderHeader?.apply {
                invoke()
              }
              Column(modifier = Modifier.fillMaxWidth()) {
                t()
              }
              suffixRender?.apply {
                // Indents the suffix by 12 dp, which is 4 dp less than the main part's gap.
                Row(modifier = Modifier.padding(start = availabilityData - 4.dp)) {
                  invoke()
                }
              }
            }
          }
        }
      }

      // Subgroup indices continue from idx: the first subgroup gets idx itself, the second idx +
      // 1, and so on.
      for ((subgroupIndex, entry) in subgroups.withIndex()) {
        val (subgroupProperty, subgroupProperties) = entry

        renderGroup(
          idx + subgroupIndex,
          subgroupProperty,
          subgroupProperties,
          emptyList(),
          settingsLocation,
          settingsFileLocation,
          calledGroupRef,
          calledGroup,
          debouncedCalledGroupForHighlighting,
          calledSettingRef,
          lastCalledGroupState,
          currentGroupState,
          true,
          failedValidationListState,
          textMatcher
        )

        // 6 dp gaps go only between subgroups, never after the last one; the final 10 dp spacer
        // follows instead.
        if (subgroupIndex != subgroups.lastIndex) {
          Spacer(Modifier.height(6.dp))
        }
      }

      // paddings below the last group
      Spacer(Modifier.height(10.dp))
    }
  }
}

/**
 * Draws a rounded rectangle with 8 dp corners behind the content, starting widthBeforeGroupIsland
 * from the left edge. With no size given, it extends to the right and bottom edges.
 */
private fun Modifier.drawIsland(widthBeforeGroupIsland: Dp, bgColor: Color): Modifier = drawBehind {
  drawRoundRect(
    color = bgColor,
    topLeft = Offset(widthBeforeGroupIsland.toPx(), 0f),
    cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx())
  )
}
