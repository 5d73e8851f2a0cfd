// Stand-in for the host's code vision (fleet.frontend.code.daemon.codeVision.ui): what turns one kind of the daemon's hint data into a view.
package fleet.frontend.code.daemon.codeVision.ui

import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.serialization.modules.PolymorphicModuleBuilder

abstract class CodeVisionPlugin<T : DaemonApi.CodeVisionElementData> {
  /** Registers the kind of data this plug-in reads, so the daemon's messages of that kind decode. */
  abstract fun registerProtocolDataElements(): (PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit)

  abstract fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView

  /** Whether hints of this kind show in [documentEntity]. */
  abstract fun enabled(documentEntity: DocumentEntity): Boolean
}
