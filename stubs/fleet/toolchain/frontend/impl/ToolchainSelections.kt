// Stand-in for the host's toolchain settings: the user's choice of toolchain for each binding (kept in memory), and the toolchains to choose from.
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.EID
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.protocol.ToolchainDescription
import java.util.concurrent.ConcurrentHashMap

private val userSelections = ConcurrentHashMap<EID, ToolchainDescription>()

/** The toolchains provided for the binding's kind of toolchain, each once, in the order provided. */
fun ActiveToolchainBindEntity.getDistinctOptions(): List<ToolchainDescription> =
  ProvidedToolchainsEntity.all().flatMap { it.toolchains }.distinctBy { it.fileAddress to it.displayName }

/** The user's choice, and the first toolchain provided as the detected one. */
fun ActiveToolchainBindEntity.getCurrentSelection(): ToolchainSelection =
  ToolchainSelection(userSelections[eid], getDistinctOptions().firstOrNull())

/** Sets the user's choice; null drops it. */
fun ActiveToolchainBindEntity.changeSelection(description: ToolchainDescription?) {
  if (description == null) userSelections.remove(eid) else userSelections[eid] = description
}
