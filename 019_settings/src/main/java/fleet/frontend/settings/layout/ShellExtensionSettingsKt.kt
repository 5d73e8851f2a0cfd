/*
 * Toggles the Windows shell extension through a connector read from the coroutine context, and
 * logs an error if the context has none.
 */
@file:JvmName("ShellExtensionSettingsKt")

package fleet.frontend.settings.layout

import fleet.dock.connectors.shellExtensionEnableDisable

import kotlin.coroutines.coroutineContext

/**
 * Toggles the Windows shell extension.
 */
internal suspend fun toggleWindowsShellExtension() {
  val shellExtensionEnableDisable = coroutineContext[shellExtensionEnableDisable]?.value
  // When the connector is missing, nothing is thrown and the function simply returns.
  if (shellExtensionEnableDisable == null) {
    ShellExtensionSettings.logger.error { "ShellExtensionEnableDisable is null" }
  }
  else {
    shellExtensionEnableDisable.invoke()
  }
}
