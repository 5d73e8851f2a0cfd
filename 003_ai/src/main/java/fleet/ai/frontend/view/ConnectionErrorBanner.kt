/*
 * Shows a top banner that reports a lost internet connection, backed by a database entity holding
 * an optional action name. showConnectionErrorBanner reuses a banner that is already open in the
 * last focused window by updating its attribute, and otherwise opens a new dialog under the shared
 * key. registerConnectionErrorDialog binds that same key to a renderer. The renderer reads the
 * entity's action name and draws the styled message inside an error-colored row.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import fleet.compose.foundation.text.LocalFontRasterizationSettings
import fleet.compose.foundation.text.LocalFontResources
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.text
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.theme
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.shownDialogs
import fleet.kernel.plugins.ContributionScope
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.ui.components.DialogFocusPolicy

/**
 * The entity's only attribute is the optional action name; when it is null, the message ends with
 * the generic retry sentence.
 */
internal data class ConnectionErrorBanner(override val eid: Int) : Entity {
  val actionDisplayName: String? by ActionDisplayNameAttr

  companion object : EntityType<ConnectionErrorBanner>(ConnectionErrorBanner::class, ::ConnectionErrorBanner) {
    val ActionDisplayNameAttr = optionalValue("actionDisplayName", String.serializer())
  }
}

/**
 * Shared key that links the dialog opened by showConnectionErrorBanner to the renderer registered
 * in registerConnectionErrorDialog.
 */
private val ConnectionErrorBannerDialogKey: DialogKey<ConnectionErrorBanner> = DialogKey("connection-error-banner-dialog")

fun ChangeScope.showConnectionErrorBanner(actionDisplayName: String? = null) {
    val window = lastFocusedWindow()
    // singleOrNull gives null when no banner is shown or when more than one is, so both cases fall
    // through to opening a new dialog. window!! throws if there is no last focused window.
    val existingDialog = shownDialogs(ConnectionErrorBannerDialogKey, window!!.layout()).singleOrNull()
    if (existingDialog != null) {
        // The banner is already shown, only its action name is updated
        existingDialog.userEntity.set(ConnectionErrorBanner.ActionDisplayNameAttr, actionDisplayName)
    }
    else {
        // The dialog closes on cancel or on a click outside it, and it does not take focus.
        showDialog(
            window!!.layout(),
            ConnectionErrorBannerDialogKey,
            new(ConnectionErrorBanner) {
                it.set(ConnectionErrorBanner.ActionDisplayNameAttr, actionDisplayName)
            },
            enumSetOf(CloseOn.CANCEL, CloseOn.CLICK_OUTSIDE),
            DialogFocusPolicy.NON_FOCUSABLE,
        )
    }
}

@Composable
private fun ElnoviaContext.connectionErrorBanner(content: ElnoviaContext.() -> Unit) {
    // Uses the AI theme's error fill and error border with a regular border thickness.
    val dialogModifier = Modifier.topDialog(
        AiThemeKeys.aiErrorFill,
        null,
        AiThemeKeys.aiErrorBorder,
        Thickness.regular,
    )
    Row(
        modifier = dialogModifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
    }
}

/**
 * Puts a semibold lead sentence before a retry hint, e.g. an action name of "send message" ends
 * the text with "try to send message.".
 */
@Composable
private fun ElnoviaContext.buildConnectionErrorText(actionDisplayName: String?): AnnotatedString = buildAnnotatedString {
    text(
        "No internet connection.",
        TextStyleKeys.defaultSemiBold,
        theme = theme,
        fontResources = LocalFontResources.current,
        fontRasterizationSettings = LocalFontRasterizationSettings.current,
    )
    // Separates the semibold sentence from the plain hint that follows.
    append(" ")
    if (actionDisplayName == null) {
        append("Please check your network settings and try again.")
    }
    else {
        append("Please check your network settings and try to $actionDisplayName.")
    }
}

@Composable
private fun ElnoviaContext.connectionErrorBanner(actionDisplayName: String?) {
    connectionErrorBanner {
        val text = buildConnectionErrorText(actionDisplayName)
        UiText(text, style = TextStyleKeys.default)
    }
}

/**
 * The first lambda creates a banner entity with a fixed action name. The second renders the
 * dialog's user entity, so a null name shows the generic text.
 */
fun ContributionScope.registerConnectionErrorDialog() {
    dialogRenderer(ConnectionErrorBannerDialogKey,
        {
            new(ConnectionErrorBanner) {
                it.set(ConnectionErrorBanner.ActionDisplayNameAttr, "AI Action Name")
            }
        },
        { entity, _ ->
            connectionErrorBanner(entity.userEntity.actionDisplayName)
        }
    )
}
