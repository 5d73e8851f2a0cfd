package fleet.python.protocol

import fleet.schema.protocol.ConfigSchemaKind

/**
 * [ConfigSchemaKind] for Django management commands.
 */
object DjangoCommand : ConfigSchemaKind
