package fleet.authentication

import com.jetbrains.rhizomedb.get
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.dialogRenderer
import fleet.frontend.actions.actions
import fleet.frontend.actions.windowManager
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/**
 * Signs the user in to the account: the one status entity, the user kept from the last start, the
 * log-in action, the account and region settings, the credential dialogs and the licence reports.
 */
class AuthenticationPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = AuthenticationPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerUserAccountSettings(pluginScope)
    registerLicenseEvents()
    new(JbaAuthenticationStatusEntity)
    // The user signed in at the last start, if storage and keychain still hold them.
    pluginScope.launch {
      val user = tryToRecoverJbaUserFromStorage() ?: return@launch
      change { JbaAuthenticationStatusEntity.single()[JbaAuthenticationStatusEntity.userAttr] = user }
    }
    dialogRenderer(PasswordDialogKey) { dialog, _ -> passwordDialogView(dialog) }
    dialogRenderer(GithubTokenDialogKey) { dialog, _ -> renderGithubTokenDialog(dialog) }
    actions {
      action(AuthenticationActionId.JBALogIn, "Log In to JetBrains Account") {
        val window = required(FleetDataKeys.window)
        callback {
          val windowManager = actionContext.windowManager
          val windowEntity = getValue(window)
          pluginScope.launch {
            logInJbaAndInitUser(windowManager, windowEntity[WindowEntity.idAttr] ?: windowEntity.eid.toLong())
          }
        }
      }
    }
  }
}
