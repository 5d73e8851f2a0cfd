/*
 * Marker schema kind that ColorsValue names in its ConfigSchema annotation.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.schema.protocol.ConfigSchemaKind

internal object ColorsValueKind : ConfigSchemaKind
