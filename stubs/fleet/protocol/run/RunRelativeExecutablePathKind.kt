// Stands in for the host run protocol's config schema kind of an executable's path relative to the run's root.
package fleet.protocol.run

import fleet.schema.protocol.ConfigSchemaKind

object RunRelativeExecutablePathKind : ConfigSchemaKind
