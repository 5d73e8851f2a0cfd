// Stand-in for the host's Stylelint protocol: the kind and the key of the Stylelint toolchain.
package fleet.plugins.stylelint.protocol

import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

val STYLELINT_RUNTIME_KIND: ToolchainKind = ToolchainKind("stylelint")

val NODEJS_STYLELINT_SETTINGS_KEY: ToolchainKey = ToolchainKey("NODEJS_STYLELINT")
