/*
 * Registers a settings page, offered only for local settings, that shows an account row above a
 * region picker. The account row reads the authentication status on each composition. It shows
 * either a log-in link or the user's name, email and a log-out button. The region picker reads the
 * selected region id as Compose state and writes changes back through the region settings.
 * Log-out, and any region change that crosses region groups while a user is logged in, run in a
 * saga on the plugin scope and wait for a confirmation dialog before logging the user out.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.noriaCollectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.common.region.getRegionSettings
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.settings.CustomSettingsProperty
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.settings
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping
import elnovia.model.performAction
import elnovia.ElnoviaContext
import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType
import elnovia.ui.components.Link
import elnovia.ui.components.WebLink
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.extensions.openUrl

private const val REGION_DOCUMENTATION_URL =
  "https://help.example/fleet/installation.html#configuring-language-and-region-settings"

internal const val JB_PROFILE_URL = "https://account.example/profile-details"

/**
 * Opens the settings builder so the login and region page is registered within this contribution
 * scope.
 */
fun ContributionScope.registerUserAccountSettings(pluginScope: PluginScope) {
  settings {
    registerLoginAndRegion(pluginScope)
  }
}

private fun SettingsRegistrar.registerLoginAndRegion(pluginScope: PluginScope) {
  // The render lambda ignores its first and third arguments and passes the text matcher to the
  // region dropdown so that dropdown can match search text.
  customSettingProperty(
    group = SettingsGroups.loginAndRegion,
    customSetting = CustomSettingsProperty(
      title = SettingsGroups.loginAndRegion.presentableName,
      supportedLocations = setOf(SettingsLocation.LOCAL),
    ) { _, textMatcher, _ ->
      Column(modifier = Modifier.fillMaxWidth()) {
        loginSettingView(pluginScope = pluginScope)
        Spacer(modifier = Modifier.height(16.dp))
        regionSettingView(pluginScope = pluginScope, textMatcher = textMatcher)
      }
    }
  )
}

@Composable
internal fun ElnoviaContext.loginSettingView(pluginScope: PluginScope) {
  val window = LocalWindowEntity.current
  val windowManager = LocalWindowManager.current
  // Any status other than Authenticated yields a null user, which selects the log-in branch below.
  val authStatus = jbaAuthenticationStatus()
  val user = (authStatus as? JbaAuthenticationStatus.Authenticated)?.user

  Row(modifier = Modifier.fillMaxWidth()) {
    if (user == null) {
      Row {
        UiText("You are not logged in to ${FrontendEntity.single().productName}. ")
        Link(
          title = "Log In…",
        ) {
          // The click only dispatches the log-in action. The row switches to the logged-in layout
          // once the status read above changes and this view recomposes.
          actionContext.performAction(AuthenticationActionId.JBALogIn)
        }
      }
    }
    else {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
      ) {
        // Weights 0.8 and 0.2 split the width left after the fixed 8 dp spacer, so the user
        // details get four fifths and the button column gets one fifth.
        Column(
          modifier = Modifier.weight(0.8f),
        ) {
          Row {
            UiText(text = "Logged in as ", style = TextStyleKeys.default, color = theme[ThemeKeys.textPrimary])
            Link(
              name = user.name,
              underlined = true,
            ) {
              windowManager.openUrl(JB_PROFILE_URL)
            }
          }
          Spacer(modifier = Modifier.height(4.dp))
          UiText(text = user.email, style = TextStyleKeys.default, color = theme[ThemeKeys.textSecondary])
        }

        Spacer(modifier = Modifier.width(8.dp))

        Column(
          modifier = Modifier.weight(0.2f),
          horizontalAlignment = Alignment.End,
        ) {
          Button(
            name = "Log Out",
            progressLabelName = "Logging Out...",
          ) {
            // showAlertDialog suspends, so the dialog runs in a saga on the plugin scope rather
            // than directly in the click handler.
            pluginScope.saga {
              // The check for user.exists() comes after the dialog returns, so logOutJBA only
              // receives a user entity that is still present once the dialog is answered.
              if (
                showAlertDialog(
                  title = "Confirm Logout",
                  message = "Are you sure you want to log out?",
                  parent = window,
                  AlertDialogAction.Confirm("Log Out", danger = true),
                  AlertDialogAction.Cancel()
                ).type == AlertDialogActionType.Confirm &&
                user.exists()
              ) {
                logOutJBA(user)
              }
            }
          }
        }
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.regionSettingView(pluginScope: PluginScope, textMatcher: TextMatching.Matcher) {
  // Collecting the id as state makes this view recompose whenever the stored region changes.
  // fromExternalId then maps the id to a Region on each composition.
  val regionIdState = pluginScope.coroutineContext.getRegionSettings().selectedRegionId.noriaCollectAsState()
  val regionState = Regions.fromExternalId(regionIdState.value)
  val window = LocalWindowEntity.current

  // Every region in Regions.all becomes an option, labelled with its display name.
  dropDownListWithCustomMapping(
    name = "Region",
    textMatcher = textMatcher,
    values = Regions.all.associateWith { it.displayName },
    description = {
      val hintColor = theme[ThemeKeys.textSecondary]
      Column {
        Row {
          UiText(
            text = buildThemedAnnotatedString {
              text(
                "Select a region to ensure that licensing, AI Assistant, and other region-specific features work correctly.",
                color = hintColor
              )
            },
            style = TextStyleKeys.default,
            paragraphStyle = NoriaParagraphStyle.multiline
          )
        }
        Row {
          WebLink(REGION_DOCUMENTATION_URL, "Learn more")
        }
      }
    },
    currentValue = {
      regionState
    },
    setter = { newRegion ->
      if (newRegion != regionState) {
        // The status is read again inside the setter, so the check uses the login state at the
        // moment of selection.
        val jbaAuth = jbaAuthenticationStatus()
        val loggedInUser = (jbaAuth as? JbaAuthenticationStatus.Authenticated)?.user

        // Moving to another region group requires logging in again, so ask first.
        if (loggedInUser != null && newRegion.regionGroup() != regionState.regionGroup()) {
          // For example, a logged-in user moving from a non-china region to Regions.china goes
          // from GLOBAL to CHINA, so the dialog is shown. Moving between two non-china regions
          // stays in GLOBAL and takes the else branch.
          pluginScope.saga {
            val result = showAlertDialog(
              title = "Confirm Region Switch",
              message = "Switching regions will require you to log in again.",
              parent = window,
              AlertDialogAction.Confirm("Switch Region", danger = true),
              AlertDialogAction.Cancel(),
            )
            if (result.type == AlertDialogActionType.Confirm) {
              // The region id is written after logout and only on Confirm. On Cancel nothing is
              // stored, and the dropdown keeps showing regionState because currentValue reads the
              // stored setting.
              if (loggedInUser.exists()) {
                logOutJBA(loggedInUser)
              }
              pluginScope.coroutineContext.getRegionSettings().setRegionId(newRegion.externalId)
            }
          }
        }
        else {
          // This branch is reached when no user is logged in or the region group is unchanged, so
          // the new id is stored at once without a dialog.
          pluginScope.coroutineContext.getRegionSettings().setRegionId(newRegion.externalId)
        }
      }
    })
}

/**
 * Only Regions.china maps to CHINA. Every other region maps to GLOBAL, so the group check treats
 * all non-china regions as one group.
 */
private fun Region.regionGroup(): RegionGroup = if (this == Regions.china) RegionGroup.CHINA else RegionGroup.GLOBAL
