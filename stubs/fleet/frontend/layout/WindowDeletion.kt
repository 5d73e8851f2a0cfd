// Stand-in for the host's frontend layout: closing a window (its entity is deleted).
package fleet.frontend.layout

import fleet.kernel.change

suspend fun WindowEntity.deleteWindow() {
  change { delete(this@deleteWindow) }
}
