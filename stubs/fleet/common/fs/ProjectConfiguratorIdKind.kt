// Stand-in for the host's file-system model: the schema kind of a setting that names a project configurator.
package fleet.common.fs

import fleet.schema.protocol.ConfigSchemaKind

object ProjectConfiguratorIdKind : ConfigSchemaKind
