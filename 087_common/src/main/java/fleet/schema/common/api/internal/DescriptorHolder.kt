package fleet.schema.common.api.internal

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Wraps a serial descriptor that may be absent.
 */
class DescriptorHolder(val descriptor: SerialDescriptor? = null)
