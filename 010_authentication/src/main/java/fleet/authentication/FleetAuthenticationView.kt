/*
 * Builds the header Settings button, its popup and the entries of the settings menu.
 * authenticationWidget and authenticationPopup both read jbaAuthenticationStatus and turn it into
 * a nullable user. They pass that user and a Boolean popup state to profilePopup, which forwards
 * the state to settingsPopup. settingsKeymapThemeMenuItems assembles the menu entries from fixed
 * actions, registered extensions and an optional workspace entry. userInformation and signInAdvice
 * are layout pieces for a profile header and a log-in prompt.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.primaryButtonStyle
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.localPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.ui.layout.window.HeaderPopupButtonModel
import fleet.frontend.ui.layout.window.headerPopupButton
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.frontend.actions.windowEntity
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.layout.ShowOpts
import fleet.frontend.settings.SettingsGroups
import fleet.themes.dynamicThemesFeatureFlag

import java.nio.file.Path

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.state
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.withModifier
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.authenticationWidget(showProfilePopupState: StateCell<Boolean>) {
    // Only the Authenticated status yields a user, so every other status, such as signed out or
    // pending, gives null.
    val user = when (val status = jbaAuthenticationStatus()) {
        is JbaAuthenticationStatus.Authenticated -> status.user
        else -> null
    }
    boundary {
        // The popup lambda closes over the caller's showProfilePopupState, so whoever owns that
        // cell decides when this popup is open or closed. The extras tag the popup as the
        // MainToolbarPopup.Settings control-center popup.
        headerPopupButton(
            IconKeys.settings,
            { profilePopup(user = user, popupState = showProfilePopupState) },
            "Settings",
            extras = HeaderPopupButtonModel.ControlCenterPopup(MainToolbarPopup.Settings)
        )
    }
}

@Composable
fun ElnoviaContext.authenticationPopup() {
    // Unlike authenticationWidget, this entry point creates its own cell, starting closed, so each
    // composition of it holds a separate open flag.
    val showProfilePopupState = state { false }
    val user = when (val status = jbaAuthenticationStatus()) {
        is JbaAuthenticationStatus.Authenticated -> status.user
        else -> null
    }
    profilePopup(user = user, popupState = showProfilePopupState)
}

@Composable
private fun ElnoviaContext.profilePopup(
    user: JbaUser?,
    popupState: StateCell<Boolean>,
) {
    val scope = localPluginScope.current
    val currentWindowEntity = LocalWindowEntity.current
    // The popup state is passed to settingsPopup unchanged.
    settingsPopup(popupState)
}

@Composable
fun ElnoviaContext.settingsKeymapThemeMenuItems() : List<MenuItem> {
    val hasAnyRoot = SharedProjectRootEntity.all().isNotEmpty()
    val scope = localPluginScope.current
    // The Theme entry depends on the local settings file only. When the dynamic themes flag is on
    // there, it runs ShowThemeDialog; otherwise it runs ShowGotoThemePanel.
    val isLocalDynamicThemesEnabled = querySettingsInLocation(SettingsFileLocation.Local, dynamicThemesFeatureFlag)
    val themeAction = if (isLocalDynamicThemesEnabled) FleetActionIds.ShowThemeDialog.id else FleetActionIds.ShowGotoThemePanel.id
    // The order of the add calls is the menu order: Settings, Keymap, Theme, Plugins, then
    // extension entries, then the workspace entry. Each shortcut comes from the same action id the
    // item performs, so the label always matches what the item runs.
    val defaultMenuItems = buildList<MenuItem.Action> {
        add(
            MenuItem.Action(
                text = "Settings",
                icon = IconKeys.settings,
                shortcut = triggerToShortcut(FleetActionIds.OpenSettings.id),
                onAction = { ctx -> ctx.performAction(FleetActionIds.OpenSettings.id) },
            )
        )

        add(
            MenuItem.Action(
                text = "Keymap",
                icon = IconKeys.keymap,
                shortcut = triggerToShortcut(FleetActionIds.ShowGotoKeymapPanel.id),
                onAction = { ctx -> ctx.performAction(FleetActionIds.ShowGotoKeymapPanel.id) }
            )
        )

        add(
            MenuItem.Action(
                text = "Theme",
                icon = IconKeys.theme,
                shortcut = triggerToShortcut(themeAction),
                onAction = { ctx -> ctx.performAction(themeAction) }
            )
        )

        add(
            MenuItem.Action(
                text = "Plugins",
                icon = IconKeys.plugin,
                shortcut = triggerToShortcut(FleetActionIds.Plugins.id),
                onAction = { ctx -> ctx.performAction(FleetActionIds.Plugins.id) }
            )
        )

        // This adds one entry per extension entity, in the order all() returns them, and each icon
        // is always visible. With no extensions registered, nothing is added here.
        addAll(AuthenticationWidgetItemExtensionEntity.all().map { extension ->
            MenuItem.Action(
                text = extension.name,
                icon = extension.icon,
                iconAlwaysVisible = true,
                shortcut = triggerToShortcut(extension.trigger),
                onAction = { ctx -> ctx.performAction(extension.trigger) }
            )
        })

        // hasAnyRoot is read once per composition. With zero shared project roots, the list ends
        // after the extension entries.
        if (hasAnyRoot) {

            add(MenuItem.Action(
                text = "Configure Workspace…",
                icon = IconKeys.workspace,
                iconAlwaysVisible = true,
                onAction = { ctx ->
                    scope.launch {
                        // navigate runs in a coroutine launched on the plugin scope rather than in
                        // the click handler. It opens the settings view at the project-level
                        // TOOLCHAINS group, in the same window that triggered the item.
                        navigate(
                            viewTypeId = settingsViewType,
                            location = SettingsNavigationTarget.LocationAndGroup(SettingsGroups.TOOLCHAINS, SettingsLocation.PROJECT),
                            opts = ShowOpts(
                                window = ctx.windowEntity,
                            ),
                        )
                    }
                }
            ))
        }
    }

    return defaultMenuItems
}


@Composable
private fun ElnoviaContext.userInformation(name: String, email: String, avatarPath: Path?) {
    Row {
        // The icon is always the generic user icon at a fixed 40 by 40 dp size, beside a 12 dp
        // gap.
        Icon(IconKeys.user, DpSize(40.dp, 40.dp))
        Spacer(Modifier.width(12.dp))
        Column {
            UiText(name, color = theme[ThemeKeys.textPrimary], style = TextStyleKeys.header3SemiBold)
            Spacer(Modifier.height(4.dp))
            UiText(email, color = theme[ThemeKeys.textTertiary], style = TextStyleKeys.small)
        }
    }
}

@Composable
private fun ElnoviaContext.signInAdvice(modifier: Modifier = Modifier,
                              popupState: StateCell<Boolean>) {

    // The caller's modifier is kept, and the width is capped at 300 dp so the prompt text wraps
    // instead of stretching the popup.
    withModifier(modifier.widthIn(max = 300.dp)) {
        Column {
            UiText("Log in to JetBrains Account", color = theme[ThemeKeys.textPrimary], style = TextStyleKeys.header3SemiBold)
            Spacer(Modifier.height(8.dp))
            UiText("To get access to JetBrains AI", style = TextStyleKeys.medium)
            Spacer(Modifier.height(14.dp))
            // memo keeps one button style across recompositions instead of building a new one each
            // time.
            val primary = memo { primaryButtonStyle() }

            Button(Modifier.fillMaxWidth(),
                   text = "Log In…",
                   buttonStyle = primary) {
                // The popup is closed first, and then the log-in action runs through
                // actionContext.
                popupState.update { false }
                actionContext.performAction(AuthenticationActionId.JBALogIn)
            }
        }
    }
}
