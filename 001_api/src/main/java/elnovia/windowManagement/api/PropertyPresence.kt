package elnovia.windowManagement.api

/** A property value that is present, or explicitly absent. */
sealed interface PropertyPresence<out T> {
  data class Present<out T>(val value: T) : PropertyPresence<T>

  data object Absent : PropertyPresence<Nothing>

  fun getOrNull(): T? = when (this) {
    is Present -> value
    Absent -> null
  }

  companion object {
    fun <T> ofNullable(value: T?): PropertyPresence<T> = if (value == null) Absent else Present(value)
  }
}
