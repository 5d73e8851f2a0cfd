package fleet.plugins.javascript.common.node

import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

/** The toolchains of the package managers that JavaScript runs use, beside the Node.js one. */
val NPM_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("NPM")

val PNPM_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("PNPM")

val YARN_TOOLCHAIN_KEY: ToolchainKey = ToolchainKey("YARN")

val PNPM_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("pnpm")

val YARN_TOOLCHAIN_KIND: ToolchainKind = ToolchainKind("yarn")
