/*
 * Acts as a flow collector that, for each upstream value, gathers candidate executable paths for
 * one package-manager toolchain kind on a host and emits them downstream as toolchain
 * descriptions. Candidates come from PNPM_HOME (pnpm only), the PATH, common system locations, the
 * user's .yarn/bin (yarn only) and the directory of the node toolchain tied to the project root or
 * host. The merged list keeps one path per parent directory and labels each with the same display
 * name.
 */
package fleet.plugins.javacript.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.resolveChild
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.plugins.javascript.common.node.PNPM_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.YARN_TOOLCHAIN_KIND
import fleet.plugins.javascript.common.node.detectCommonSystemExecutables
import fleet.plugins.javascript.common.node.resolveExecutableRelativeToNode
import fleet.plugins.javascript.common.node.resolvePathExecutables
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toList

internal class PackageToolchainCollector<T>(
  private val downstream: FlowCollector<List<ToolchainDescription>>,
  private val kind: ToolchainKind,
  private val host: Host,
  private val actualNames: Set<String>,
  private val windowsAppDir: String,
  private val name: String,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The node toolchain bound to the emitted project root, or to the host where the root is null.
    val nodeToolchain = if (value is SharedProjectRootEntity) PackageToolchainProjectLambda(value)() else PackageToolchainHostLambda(host)()
    val fs = host.fs as FsApi

    // Only the pnpm kind consults PNPM_HOME; each actual name is resolved as a child of that
    // directory and kept only if it exists, so an unset variable or an unparsable path yields
    // nothing.
    val explicitToolchains: List<ProtocolPath> = when (kind) {
      PNPM_TOOLCHAIN_KIND -> {
        val pnpmHome = host.exec.getEnvironment()["PNPM_HOME"]
        if (pnpmHome != null) {
          actualNames.mapNotNull { actualName ->
            val address = host.fs.parseToFileAddress(pnpmHome)
              .getOrNull()
              ?.resolveChild(actualName)
            address?.takeIf { fs.exists(it.path) }?.path
          }
        }
        else emptyList()
      }
      else -> emptyList()
    }

    val pathToolchains = actualNames.flatMap { actualName ->
      resolvePathExecutables(host, actualName).toList()
    }

    val systemToolchains = actualNames.flatMap { actualName ->
      detectCommonSystemExecutables(host.fs,
                                    actualName,
                                    dirOnWindows = windowsAppDir).toList()
    }

    // Only the yarn kind checks .yarn/bin under the user home, and a host without a user home
    // yields nothing here.
    val userHomeToolchains = when (kind) {
      YARN_TOOLCHAIN_KIND -> {
        actualNames.mapNotNull { actualName ->
          host.fs.userHome
            ?.path
            ?.resolveChild(".yarn/bin/${actualName}")
            ?.takeIf { fs.exists(it) }
        }
      }
      else -> emptyList()
    }

    // No node toolchain adds no node-relative entries.
    val nodeRelatedToolchains = actualNames.mapNotNull {
      nodeToolchain?.let { node ->
        fs.resolveExecutableRelativeToNode(node, it)
      }
    }

    // Source order sets precedence, because distinctBy keeps the first path per parent directory:
    // if PNPM_HOME and PATH both find pnpm in the same folder, the PNPM_HOME entry survives, and
    // two actual names found in one folder collapse to a single entry.
    val toolchains = (explicitToolchains +
                      pathToolchains +
                      nodeRelatedToolchains +
                      userHomeToolchains +
                      systemToolchains)
      .distinctBy { it.parent() }.map {
        ToolchainDescription(FileAddress(host.hostId, it), displayName = name)
      }

    // One list is emitted per upstream value, and it may be empty.
    downstream.emit(toolchains)
  }
}
