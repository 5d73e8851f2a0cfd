/*
 * Maps any thrown exception to IOError.Other, using a fixed message when it has none.
 */
package fleet.zip.frontend

import fleet.api.IOError

private val UnzipErrorMapperAlt = { ex: Throwable ->
  IOError.Other(ex.message ?: "Couldn't unzip file")
}
