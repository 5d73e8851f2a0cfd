package fleet.plugins.network.frontend

import elnovia.model.UniqueDataKey

object NetworkDataKeys {
  /** The port on the workspace's host to forward. */
  val remotePort = UniqueDataKey<Int>("network/remote-port")

  /** The port on this machine to forward it to; any free one when absent. */
  val localPort = UniqueDataKey<Int>("network/local-port")
}
