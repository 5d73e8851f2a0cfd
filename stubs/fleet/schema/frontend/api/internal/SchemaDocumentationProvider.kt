// Stand-in for the host's config schema frontend (fleet.schema.frontend.api.internal): what finds the documentation of the config keys of a file.
package fleet.schema.frontend.api.internal

import fleet.api.FileAddress
import fleet.schema.common.api.ConfigZipper

interface SchemaDocumentationProvider {
  fun isAcceptableFor(fileAddress: FileAddress): Boolean

  /** Where the documentation of the node at [zip] lies. */
  fun collectDocumentationPaths(zip: ConfigZipper): List<SchemaDocumentationPath>
}
