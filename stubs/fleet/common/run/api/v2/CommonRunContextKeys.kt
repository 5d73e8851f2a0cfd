// Stand-in for the host's run API: the run context keys every launch may set.
package fleet.common.run.api.v2

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity

object CommonRunContextKeys {
  val projectRootKey: RunContextKey<SharedProjectRootEntity> = RunContextKey("projectRoot")
  val taskRootKey: RunContextKey<FileAddress> = RunContextKey("taskRoot")
}
