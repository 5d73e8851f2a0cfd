/*
 * Reports terminal device metadata to the code-execution model, mapping the context's OS onto the
 * model's enum.
 */
package fleet.ai.frontend.terminal.providers

import ai.grazie.code.exec.model.DeviceArchitecture
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.DeviceOS

import fleet.api.Os
import fleet.frontend.run.impl.terminal.TerminalContext

class FleetDeviceMetadataProvider(
  val context: TerminalContext
) : DeviceMetadataProvider {
  /**
   * Architecture is not read from the context, so this is UNKNOWN on every device.
   */
  override fun architecture(): DeviceArchitecture = DeviceArchitecture.UNKNOWN

  override fun os(): DeviceOS = when (context.os) {
    Os.Linux -> DeviceOS.LINUX
    Os.Macos -> DeviceOS.MAC_OS
    Os.Windows -> DeviceOS.WINDOWS
    else -> DeviceOS.UNKNOWN
  }
}
