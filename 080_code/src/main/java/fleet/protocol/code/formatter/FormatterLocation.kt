/*
 * Serializable choice of where a formatter runs: locally or on the host.
 */
package fleet.protocol.code.formatter

import kotlinx.serialization.Serializable

@Serializable
enum class FormatterLocation {
  Local,
  Host,
}
