// Stands in for the host run protocol's config schema kind of an executable's absolute path.
package fleet.protocol.run

import fleet.schema.protocol.ConfigSchemaKind

object RunAbsoluteExecutablePathKind : ConfigSchemaKind
