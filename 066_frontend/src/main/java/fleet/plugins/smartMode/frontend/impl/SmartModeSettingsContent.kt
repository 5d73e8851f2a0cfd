package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.settings.SettingsRegistrar

/**
 * The settings smart mode shows. It names no setting key of its own, so it registers none; the
 * toolchain settings it validates are registered by their own plug-ins.
 */
internal val smartModeSettingsContent: SettingsRegistrar.() -> Unit = {}
