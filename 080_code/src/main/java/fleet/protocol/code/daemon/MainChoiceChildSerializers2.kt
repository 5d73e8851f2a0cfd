package fleet.protocol.code.daemon

import fleet.protocol.code.presentation.TargetPresentation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily provides the serializer for a list of [TargetPresentation] values.
 */
private object MainChoiceChildSerializers2
  : () -> KSerializer<List<TargetPresentation>> {
  override fun invoke(): KSerializer<List<TargetPresentation>> {
    // Order is preserved, and each element goes through the TargetPresentation serializer in turn.
    return ListSerializer<TargetPresentation>(TargetPresentation.serializer())
  }
}
