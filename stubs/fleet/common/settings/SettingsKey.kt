// Stand-in for the host's settings: a setting's key, its default value, serializer and where it may be stored.
package fleet.common.settings

import fleet.schema.protocol.ConfigSchemaKind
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

  /** The config schema kind of the value (e.g. an executable's path), for the settings it is described by. */
  var kind: ConfigSchemaKind? = null
    private set

  constructor(
    key: String,
    default: T,
    serializer: KSerializer<T>,
    transient: Boolean,
    locations: EnumSet<SettingsLocation>,
    kind: ConfigSchemaKind? = null,
  ) : this(key, default, serializer, transient, locations) {
    this.kind = kind
  }

  /** The form with the names that settings of third-party plug-ins are declared with. */
  constructor(
    serialName: String,
    modes: EnumSet<SettingsLocation>,
    serializer: KSerializer<T>,
    defaultValue: T,
    thirdParty: Boolean,
  ) : this(serialName, defaultValue, serializer, false, modes)

  /** The form with the setting's id, called with named arguments; one hidden from the settings menu is still stored. */
  constructor(
    id: String,
    serializer: KSerializer<T>,
    defaultValue: T,
    visibleInSettingsMenu: Boolean,
    supportedLocations: EnumSet<SettingsLocation>,
  ) : this(id, defaultValue, serializer, false, supportedLocations)

  /** The config schema annotation of the value's [kind], for the settings UI to check typed values against. */
  val configSchemaAnnotation: Annotation? get() = kind?.let { fleet.schema.protocol.ConfigSchema(it::class) }

  /** The serializer, under the name the settings UI and writer use. */
  val kSerializer: KSerializer<T> get() = serializer

  /** The operating systems the setting applies on; the stand-in's keys apply on all. */
  val operatingSystems: Set<fleet.api.Os> get() = fleet.api.Os.entries.toSet()

  override fun toString(): String = key
}
