/*
 * Reports whether the AI inspections daemon is enabled, reading the frontend setting on every
 * call.
 */
package fleet.ai.frontend.editor

import fleet.ai.frontend.settings.AiFeature
import fleet.frontend.settings.queryFrontendSettings

internal object DaemonEnabledSetting : (() -> Boolean) {
  override fun invoke(): Boolean = AiFeature.Editor.aiInspectionsDaemon.setting.queryFrontendSettings()
}
