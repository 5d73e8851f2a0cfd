/*
 * A stateless function object that returns the serializer from the icon type's companion each time
 * it is called.
 */
package fleet.protocol.code.daemon

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.KSerializer

/**
 * Lazily provides the serializer for [ProtocolIcon].
 */
private object QuickFixChildSerializers1 : () -> KSerializer<ProtocolIcon> {
  override fun invoke(): KSerializer<ProtocolIcon> {
    return ProtocolIcon.Companion.serializer()
  }
}
