package fleet.common.code.formatter

import fleet.api.FileAddress
import fleet.common.settings.querySettings

/**
 * A tool is configurable for a project root unless its mode there is Disabled.
 */
fun isConfigurable(tool: ExternalReformatTool, fileAddress: FileAddress): Boolean =
  querySettings(tool.modeSettingsKey, fileAddress) != ExternalReformatToolMode.Disabled
