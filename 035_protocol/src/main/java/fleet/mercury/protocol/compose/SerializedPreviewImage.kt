package fleet.mercury.protocol.compose

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

/**
 * A rendered preview image and the name it is shown under.
 */
@Serializable
data class SerializedPreviewImage(@Serializable(BlobSerializer::class) val image: Blob, val name: String)
