/*
 * Wraps a serializable string config value tagged with the ColorsValueKind schema kind.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@JvmInline
@Serializable
@ConfigSchema(type = ColorsValueKind::class)
internal value class ColorsValue(val value: String)
