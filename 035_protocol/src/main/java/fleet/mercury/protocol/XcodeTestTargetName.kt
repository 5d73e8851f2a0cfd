/*
 * A memberless ConfigSchemaKind object whose type alone tags schema values.
 */
package fleet.mercury.protocol

import fleet.schema.protocol.ConfigSchemaKind

object XcodeTestTargetName : ConfigSchemaKind
