package fleet.ai.frontend.search.embArk

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

/**
 * Name of a repository in EmbArk.
 */
@JvmInline
@Serializable
value class EmbArkRepositoryName(val name: String)
