// Stand-in for the host's config schema frontend: what a schema daemon reports on a config file.
package fleet.schema.frontend.api

sealed class ConfigSchemaDaemon {
  /** A message shown at [location], as grave as [severity]. */
  data class Highlight(val location: ConfigSchemaLocation, val severity: Severity, val message: String) : ConfigSchemaDaemon() {
    enum class Severity { Info, Warning, Error }
  }
}
