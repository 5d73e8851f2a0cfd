/*
 * Stateless singleton that only serves as a ConfigSchemaKind marker and declares no members.
 */
package fleet.python.protocol

import fleet.schema.protocol.ConfigSchemaKind

object PyFilePath : ConfigSchemaKind
