// Stand-in for the host UI toolkit's components: one entry of a menu.
package fleet.compose.theme.components

import elnovia.model.ActionContext

sealed interface MenuItem {
  /** An entry named [name] that runs [action] in the menu's action context. */
  data class Action(val name: String, val action: (ActionContext) -> Unit) : MenuItem {
    /** The host's full form: a [text] with its secondary text and description; the stand-in keeps the text and what a click does. */
    constructor(
      text: String,
      textSecondary: String? = null,
      description: String? = null,
      descriptionTooltip: String? = null,
      onClick: (ActionContext) -> Unit,
      isSelected: Boolean = false,
      keepMenuOpen: Boolean = false,
      id: String? = null,
    ) : this(text, onClick)

    /** The form with an icon and the shortcut shown beside the text. */
    constructor(
      text: String,
      icon: fleet.compose.theme.ThemeKey<String>? = null,
      iconAlwaysVisible: Boolean = false,
      shortcut: String? = null,
      onAction: (ActionContext) -> Unit,
    ) : this(text, onAction)

    /** The same, the icon and shortcut text given in place of the action's own. */
    constructor(
      text: String,
      iconOverride: fleet.compose.theme.ThemeKey<String>?,
      shortcutText: String?,
      trigger: (ActionContext) -> Unit,
    ) : this(text, trigger)

    /** An entry with an [icon] and the shortcut [hotKey] shown beside it, doing what [handler] does. */
    constructor(name: String, icon: fleet.compose.theme.ThemeKey<String>?, hotKey: String?, handler: elnovia.model.ActionHandler) :
      this(name, { context -> elnovia.model.PerformScope(context, elnovia.model.actionsScope).(handler.perform)() })

    /** An entry named [name] written in [textColor] (the stand-in draws no colour), that runs [onClick]. */
    constructor(name: String, textColor: fleet.compose.theme.ThemeKey<androidx.compose.ui.graphics.Color>? = null, onClick: (ActionContext) -> Unit) :
      this(name, onClick)
  }

  /** An entry named [text] that opens what [handler] lays out in its submenu, where [enabled]. */
  data class MenuEntry(
    val text: String,
    val icon: fleet.compose.theme.ThemeKey<String>?,
    val handler: (elnovia.ElnoviaContext) -> Unit,
    val enabled: Boolean,
    val color: androidx.compose.ui.graphics.Color?,
    val shortcut: String?,
  ) : MenuItem

  /** A line of text that heads the entries below it. */
  data class Text(val text: String) : MenuItem

  data object Separator : MenuItem
}
