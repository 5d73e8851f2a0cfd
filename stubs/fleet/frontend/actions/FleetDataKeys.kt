// Stand-in for the host's frontend actions: keys of the frontend's own context values.
package fleet.frontend.actions

import elnovia.model.UniqueDataKey
import fleet.frontend.layout.WindowEntity

object FleetDataKeys {
  val window = UniqueDataKey<WindowEntity>("window")
}
