// Stands in for the host run protocol's config schema kind of a file path relative to the run's root.
package fleet.protocol.run

import fleet.schema.protocol.ConfigSchemaKind

object RunRelativeFilePathKind : ConfigSchemaKind
