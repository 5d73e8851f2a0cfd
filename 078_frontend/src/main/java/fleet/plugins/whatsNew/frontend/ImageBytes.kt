package fleet.plugins.whatsNew.frontend

import io.ktor.http.ContentType

/**
 * A downloaded image of a post, with the content type its server named.
 */
class ImageBytes(val contentType: ContentType, val bytes: ByteArray)
