package fleet.protocol.code.completion

import fleet.api.SourceRange
import kotlinx.serialization.Serializable

/**
 * One edit that a declarative insert makes instead of inserting its fallback's text.
 */
@Serializable
data class DeclarativePayloadItem(val range: SourceRange, val text: String)
