package fleet.common.code.formatter.schema

import fleet.common.settings.SettingsSerializerPlugin

/**
 * Marks a setting as a glob of files, with the glob it falls back to.
 */
data class GlobSetting(val defaultGlob: String) : SettingsSerializerPlugin
