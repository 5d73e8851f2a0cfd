package fleet.git.protocol

import kotlinx.serialization.Serializable

/**
 * What a status run cost: how many entries it reported and how long it took.
 */
@Serializable
data class Stats(val entries: Int, val durationMs: Long)
