/*
 * Pairs an optional project directory path with a configurator id, converting between a
 * plain-string form and a schema-typed Setting form through SettingSerializer.
 */
package fleet.plugins.smartMode.common.impl

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.ProjectConfiguratorIdKind
import fleet.schema.protocol.ConfigSchema
import fleet.schema.protocol.RelativeExistingDirectoryPath
import fleet.util.serialization.DataSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ProjectSettings(val path: String? = null, val name: ConfiguratorId) {

  @Serializable
  data class Setting(
      val path: RelativeExistingDirectoryPath? = null,
      @ConfigSchema(type = ProjectConfiguratorIdKind::class)
      val name: ConfiguratorId,
  )

  object SettingSerializer : DataSerializer<ProjectSettings, Setting>(Setting.serializer()) {
    /**
     * A null path stays null; otherwise the wrapper's string value is unwrapped.
     */
    override fun fromData(data: Setting) =
        ProjectSettings(data.path?.value, data.name)

    /**
     * Rewraps a non-null path string; the name passes through unchanged in both directions.
     */
    override fun toData(value: ProjectSettings) =
        Setting(value.path?.let { RelativeExistingDirectoryPath(it) }, value.name)
  }
}
