package fleet.frontend.settings.layout

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import fleet.frontend.settings.SettingsGroup
import fleet.util.EnumSet

import kotlinx.collections.immutable.PersistentSet

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Property with settings entry in Settings UI.
 */
sealed class SettingProperty(
  /** Group in which the property is located in the list. */
  val group: SettingsGroup,

  /** A user-friendly name for the setting which will be presented in the UI. */
  val presentableName: String,

  /** An optional list of names which should be added to search query to correctly treat specific settings. */
  val aliases: List<String> = emptyList(),
) {
  /** [SettingProperty] described by a [SettingsKey]. */
  class FromKey(
    val key: SettingsKey<*>,

    group: SettingsGroup,
    presentableName: String,
    aliases: List<String>,
  ) : SettingProperty(group, presentableName, aliases)

  /** Custom kind of [SettingProperty]. */
  class Other(
    group: SettingsGroup,
    presentableName: String,
    val settingsLocations: Set<SettingsLocation>,

    /** Predicate which defines whether the setting should be presented in the UI. */
    val shouldBeShown: (Location, TextMatching.Matcher) -> Boolean = { _, matcher -> matcher.matches(presentableName) },

    /**
     * Predicate which defines whether this setting is available at the given [Location].
     */
    val isAvailable: (Location) -> Boolean = { true },

    /** Operating systems the setting applies to. */
    val operatingSystems: EnumSet<Os> = EnumSet.allOf(Os::class.java),

    /** Priority of the setting. */
    val priority: Int = 0,

    /**
     * View for control to be rendered before the settings control.
     */
    val headerRender: SettingsControlHeaderView? = null,

    /** View to be composed right at the end. */
    val suffixRender: SettingsControlSuffixView? = null,

    render: (ctx: ElnoviaContext,
             location: Location,
             matcher: TextMatching.Matcher,
             reportChanges: StateCell<PersistentSet<Pair<String, SettingsGroup>>>) -> Unit,
  ) : SettingProperty(group, presentableName) {

    /** Method rendering the property view. */
    val render = render
  }


}

/** Whether [name] names this property: a key's name, or how another property is keyed in the view. */
internal fun SettingProperty.hasName(name: String): Boolean = when (this) {
  is SettingProperty.FromKey -> key.key == name
  is SettingProperty.Other -> toString() == name
}
