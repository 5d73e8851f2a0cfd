package fleet.docker.protocol

import kotlinx.serialization.Serializable

/**
 * A path as docker takes it (a compose file, relative to the run's root or absolute); serialized as
 * the bare path string.
 */
@Serializable
@JvmInline
value class DockerPath(val path: String)
