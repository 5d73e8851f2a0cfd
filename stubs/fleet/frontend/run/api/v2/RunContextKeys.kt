// Stand-in for the host frontend's run API: the run context keys a task type may require.
package fleet.frontend.run.api.v2

import fleet.api.FileAddress
import fleet.common.run.api.v2.CommonRunContextKeys
import fleet.common.run.api.v2.RunContextKey

object RunContextKeys {
  val taskRoot: RunContextKey<FileAddress> = CommonRunContextKeys.taskRootKey
}
