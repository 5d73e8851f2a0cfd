/*
 * Sealed pair of cases, host provider or project root, so a when over it needs no else branch.
 */
package fleet.toolchain.common.impl

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProviderEntity

sealed interface HostOrRoot {
  data class Host(val host: ServiceProviderEntity) : HostOrRoot
  data class Root(val root: SharedProjectRootEntity) : HostOrRoot
}
