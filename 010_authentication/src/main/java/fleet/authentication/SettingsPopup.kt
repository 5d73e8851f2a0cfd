/*
 * Renders the settings popup as a fixed-width column with a menu on top and optional inline
 * banners below. The menu holds the keymap and theme items, a separator, and a License Manager
 * action when licensing is enabled. That same check also controls whether banners are collected
 * and shown. Focus data marks the column with the settings popup's action-owner id for actions
 * triggered inside it.
 */
package fleet.authentication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.authentication.banners.api.InlineBannerPosition
import fleet.authentication.banners.impl.InlineBannerProducerEntity
import fleet.authentication.banners.impl.SettingPopupBanner
import fleet.compose.theme.components.BasicMenu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.plugins.licensing.frontend.api.isLicenseManagerEnabled
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.scope
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.core.focusData

private val settingsPopupWidth = 282.dp

@Composable
fun ElnoviaContext.settingsPopup(popupState: StateCell<Boolean>) {
  val window = LocalWindowEntity.current

  // The list starts with the keymap and theme items, so the separator always follows them and the
  // License Manager entry, when added, comes last.
  val items = memo {
    ArrayList<MenuItem>().apply {
      addAll(
        settingsKeymapThemeMenuItems()
      )

      add(MenuItem.Separator)
      // This is the same check that gates the banners below, so the License Manager entry and the
      // banners appear or hide together.
      if (isLicenseManagerEnabled())
        add(MenuItem.Action(
          text = "License Manager",
          iconOverride = IconKeys.License.licenseManager,
          shortcutText = triggerToShortcut(FleetActionIds.LicenseManager.id),
          trigger = { it.performAction(FleetActionIds.LicenseManager.id) },
        ))
    }
  }

  Column(
    modifier = defaultPopupModifier
      .focusData { put(CommonDataKeys.actionOwner, SettingsPopupActionOwnerId) }
      .width(settingsPopupWidth)
  ) {
    BasicMenu(items = items, modifier = Modifier.fillMaxWidth())
    if (isLicenseManagerEnabled()) {
      // Banners whose producer fails are skipped
      val banners = memo {
        // Only entities registered for the SettingsPopup position count, and each producer's
        // result becomes one banner.
        InlineBannerProducerEntity.all()
          .filter { it.position == InlineBannerPosition.SettingsPopup }
          .mapNotNull { runCatching { it.producer() }.getOrNull() }
      }
      // With no banners, the padded banner column is not emitted, so no empty bottom padding is
      // added.
      if (banners.isNotEmpty()) {
        Column(
          modifier = Modifier.padding(start = 6.dp, end = 6.dp, bottom = 6.dp).fillMaxWidth(),
          verticalArrangement = Arrangement.spacedBy(4.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          banners.forEachIndexed { ind, data ->
            scope("banner-$ind") {
              SettingPopupBanner(data)
            }
          }
        }
      }
    }
  }
}
