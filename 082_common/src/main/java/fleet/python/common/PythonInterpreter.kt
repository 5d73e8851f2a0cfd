/*
 * Models a chosen Python interpreter by its path, optional name and group, and toolchain
 * framework, and maps it to and from a Setting form whose path is typed as
 * AbsoluteExistingFilePath, through a DataSerializer built on Setting's generated serializer.
 */
package fleet.python.common

import fleet.python.protocol.PythonToolchainFramework
import fleet.schema.protocol.AbsoluteExistingFilePath
import fleet.util.serialization.DataSerializer
import kotlinx.serialization.Serializable

@Serializable
data class PythonInterpreter(
  public val path: String,
  public val name: String? = null,
  public val group: String? = null,
  public val framework: PythonToolchainFramework = PythonToolchainFramework.NORMAL,
) {
  /**
   * Interpreter settings
   */
  @Serializable
  public data class Setting(
    public val path: AbsoluteExistingFilePath,
    public val name: String? = null,
    public val group: String? = null,
    public val framework: PythonToolchainFramework = PythonToolchainFramework.NORMAL
  )

  public object SettingSerializer : DataSerializer<PythonInterpreter, PythonInterpreter.Setting>(
    PythonInterpreter.Setting.serializer()
  ) {
    override fun fromData(data: PythonInterpreter.Setting): PythonInterpreter {
      // Unwraps the typed path back to a plain String, while the name, group and framework fields
      // pass through unchanged.
      return PythonInterpreter(data.path.path, data.name, data.group, data.framework)
    }

    override fun toData(value: PythonInterpreter): PythonInterpreter.Setting {
      // Wraps the plain String path in AbsoluteExistingFilePath, while the other fields are copied
      // as they are.
      return PythonInterpreter.Setting(AbsoluteExistingFilePath(value.path), value.name, value.group, value.framework)
    }

  }
}
