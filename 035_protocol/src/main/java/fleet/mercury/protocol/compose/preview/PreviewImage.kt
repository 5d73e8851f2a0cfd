package fleet.mercury.protocol.compose.preview

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

/**
 * One image of a preview's collection, held by its name there.
 */
@Serializable
data class PreviewImage(@Serializable(BlobSerializer::class) val image: Blob)
