/*
 * Memberless schema kind used to tag ColorsKey in its schema annotation.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.schema.protocol.ConfigSchemaKind

internal object ColorsKeyKind : ConfigSchemaKind
