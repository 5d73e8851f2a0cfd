// Stand-in for the host's config schema frontend: where in a config file a highlight or completion applies.
package fleet.schema.frontend.api

import fleet.schema.common.api.ConfigZipper

sealed class ConfigSchemaLocation {
  /** The node the location points at. */
  abstract val zipper: ConfigZipper

  /** The node [zipper] points at. */
  data class Zipper(override val zipper: ConfigZipper) : ConfigSchemaLocation()
}
