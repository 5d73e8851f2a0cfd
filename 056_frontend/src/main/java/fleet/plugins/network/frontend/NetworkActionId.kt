/*
 * Holds the id under which the forward-port action is registered.
 */
package fleet.plugins.network.frontend

import elnovia.model.ActionId

object NetworkActionId {
  val forwardPort = ActionId("network/forward-port")
}
