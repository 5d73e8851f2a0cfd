// Stand-in for the AI cloud client library: the named parameters of a model request (temperature, functions ...).
package ai.grazie.utils.attributes

import kotlinx.serialization.Serializable

class Attributes(val values: Map<Key, Value> = emptyMap()) {
  operator fun get(key: Key): Value? = values[key]

  override fun toString(): String = values.entries.joinToString(", ", "{", "}") { (key, value) -> "${key.name}=${value.display}" }

  @Serializable
  data class Key(val name: String) {
    /** The key's full name. */
    val fqdn: String get() = name
  }

  /** The keys that have a value. */
  val keys: Set<Key> get() = values.keys

  @Serializable
  sealed class Value {
    /** The value as text. */
    open val display: String get() = toString()

    @Serializable
    data class Text(val value: String) : Value() {
      override val display: String get() = value
    }

    @Serializable
    data class Json(val value: String) : Value() {
      override val display: String get() = value
    }

    @Serializable
    data class Double(val value: kotlin.Double) : Value() {
      override val display: String get() = value.toString()
    }

    @Serializable
    data class Long(val value: kotlin.Long) : Value() {
      override val display: String get() = value.toString()
    }

    @Serializable
    data class Bool(val value: Boolean) : Value() {
      override val display: String get() = value.toString()
    }

    @Serializable
    class Bytes(val value: ByteArray) : Value() {
      override val display: String get() = value.decodeToString()
    }
  }

  companion object {
    val Empty: Attributes = Attributes()
  }
}
