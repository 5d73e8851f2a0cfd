/*
 * Wraps a colour key string as a serializable inline value tagged with the ColorsKeyKind schema
 * kind.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@Serializable
@ConfigSchema(ColorsKeyKind::class)
@JvmInline
internal value class ColorsKey(val value: String)
