/*
 * Holds a Go root's paths as plain strings and converts it to and from a Setting form that types
 * those paths as AbsoluteExistingDirectoryPath. SettingSerializer does the mapping: fromData
 * unwraps each path's value, and toData wraps each string again.
 */
package fleet.go.common

import fleet.schema.protocol.AbsoluteExistingDirectoryPath
import fleet.util.serialization.DataSerializer
import kotlinx.serialization.Serializable

@Serializable
data class GoRoot(
  val path: String,
  val name: String? = null,
  val goPath: String? = null,
  val srcDir: String? = null,
) {
  @Serializable
  data class Setting(
    val path: AbsoluteExistingDirectoryPath,
    val name: String? = null,
    val goPath: AbsoluteExistingDirectoryPath? = null,
    val srcDir: AbsoluteExistingDirectoryPath? = null,
  )

  object SettingSerializer : DataSerializer<GoRoot, Setting>(Setting.serializer()) {
    override fun fromData(data: Setting): GoRoot = GoRoot(
      path = data.path.value,
      name = data.name,
      goPath = data.goPath?.value,
      srcDir = data.srcDir?.value
    )

    /**
     * Null goPath or srcDir stay null instead of being wrapped, so a round trip through fromData
     * keeps them null.
     */
    override fun toData(value: GoRoot): Setting = Setting(
      path = AbsoluteExistingDirectoryPath(value.path),
      name = value.name,
      goPath = value.goPath?.let { AbsoluteExistingDirectoryPath(it) },
      srcDir = value.srcDir?.let { AbsoluteExistingDirectoryPath(it) }
    )

  }
}
