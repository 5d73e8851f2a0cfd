// Stand-in for the host's ship commands: a plug-in contributes the handler of a command (kind "shipCommandHandler", by
// the command's name).
package fleet.common.ship

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.shipCommandHandler(command: String, handler: ShipCommandHandler) {
  contribute("shipCommandHandler", command, handler)
}
