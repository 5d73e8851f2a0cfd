// Stand-in for the AI cloud client library: the named parameters of a model request (temperature, functions ...).
package ai.grazie.utils.attributes

import kotlinx.serialization.Serializable

class Attributes(val values: Map<Key, Value> = emptyMap()) {
  operator fun get(key: Key): Value? = values[key]

  @Serializable
  data class Key(val name: String)

  @Serializable
  sealed class Value {
    @Serializable
    data class Text(val value: String) : Value()

    @Serializable
    data class Json(val value: String) : Value()

    @Serializable
    data class Double(val value: kotlin.Double) : Value()

    @Serializable
    data class Int(val value: kotlin.Int) : Value()

    @Serializable
    data class Bool(val value: Boolean) : Value()
  }

  companion object {
    val Empty: Attributes = Attributes()
  }
}
