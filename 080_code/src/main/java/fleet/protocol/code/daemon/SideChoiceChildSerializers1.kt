package fleet.protocol.code.daemon

import fleet.protocol.code.presentation.TargetPresentation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [TargetPresentation] values.
 */
private object SideChoiceChildSerializers1
  : () -> KSerializer<List<TargetPresentation>> {
  override fun invoke(): KSerializer<List<TargetPresentation>> {
    // Builds the same serializer as MainChoiceChildSerializers2, so both lists share one wire
    // format.
    return ListSerializer<TargetPresentation>(TargetPresentation.serializer())
  }
}
