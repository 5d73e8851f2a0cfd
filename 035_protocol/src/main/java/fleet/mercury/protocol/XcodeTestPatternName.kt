/*
 * A ConfigSchemaKind singleton with no members of its own.
 */
package fleet.mercury.protocol

import fleet.schema.protocol.ConfigSchemaKind

object XcodeTestPatternName : ConfigSchemaKind
