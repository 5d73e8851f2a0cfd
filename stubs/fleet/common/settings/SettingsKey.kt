// Stand-in for the host's settings: a setting's key, its default value, serializer and where it may be stored.
package fleet.common.settings

import kotlinx.serialization.KSerializer
import java.util.EnumSet

class SettingsKey<T>(
  val key: String,
  val defaultValue: T,
  val serializer: KSerializer<T>,
  val transient: Boolean = false,
  val locations: EnumSet<SettingsLocation> = EnumSet.allOf(SettingsLocation::class.java),
) {
  /** What the setting adds to how it is described and stored, if anything. */
  var serializerPlugin: SettingsSerializerPlugin? = null
    private set

  constructor(
    name: String,
    default: T,
    serializer: KSerializer<T>,
    locations: EnumSet<SettingsLocation>,
    serializerPlugin: SettingsSerializerPlugin? = null,
  ) : this(name, default, serializer, false, locations) {
    this.serializerPlugin = serializerPlugin
  }

  override fun toString(): String = key
}
