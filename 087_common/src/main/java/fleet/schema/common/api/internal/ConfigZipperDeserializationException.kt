/*
 * A deserialization error that carries the config node where decoding failed.
 */
package fleet.schema.common.api.internal

import fleet.schema.common.api.ConfigZipper
import kotlinx.serialization.SerializationException

internal class ConfigZipperDeserializationException(message: String, val node: ConfigZipper) : SerializationException(message)
