/*
 * Renders the dialog shown when a Smart Mode action can't run, as a primary-style banner placed
 * like a top dialog. While Smart Mode is starting, it replaces the dialog entity's message with a
 * wait notice and hides the enable button.
 */
package fleet.plugins.smartMode.frontend.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.components.banner.Banner
import fleet.compose.theme.components.banner.BannerStyle
import fleet.compose.theme.components.banner.bannerShape
import fleet.compose.theme.layout.topDialog
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.ui.components.primaryActionButton
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

@Composable
internal fun ElnoviaContext.smartModeActionUnavailableDialog(dialog: DialogEntity<SmartModeActionUnavailableDialog>) {
    // Read once per composition, this state drives both the message and the button, so the two
    // always agree.
    val smartModeState = smartModeState()
    Banner(
        message = if (smartModeState == SmartModeState.STARTING) "Please wait for Smart Mode to start"
        else dialog.userEntity.message,
        style = BannerStyle.PRIMARY,
        modifier = Modifier.topDialog(shape = bannerShape),
        icon = IconKeys.smartMode,
        {
            // The enable button appears only when Smart Mode isn't starting and the entity asks
            // for it. Clicking it fires the dialog's confirm trigger.
            if (smartModeState != SmartModeState.STARTING && dialog.userEntity.suggestEnablingSmartMode) {
                primaryActionButton(CommonTrigger.ConfirmDialog, "Enable Smart Mode")
            }
        },
        true
    )
}
