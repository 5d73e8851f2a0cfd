// Stand-in for the host's toolchain settings: the toolchain the user chose for a binding and the one detected for it.
package fleet.toolchain.frontend.impl

import fleet.toolchain.protocol.ToolchainDescription

data class ToolchainSelection(val userSelected: ToolchainDescription?, val detected: ToolchainDescription?) {
  /** The toolchain that applies: the user's choice, else the detected one. */
  val effective: ToolchainDescription? get() = userSelected ?: detected

  fun isUserSelected(): Boolean = userSelected != null
}
