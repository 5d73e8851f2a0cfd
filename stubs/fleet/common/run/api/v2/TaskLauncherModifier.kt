// Stands in for the host run API's launcher modifier: a kind and the serializer of the parameters it adds to a launch.
package fleet.common.run.api.v2

import kotlinx.serialization.KSerializer

class TaskLauncherModifier<T>(val kind: TaskLauncherModifierKind, val serializer: KSerializer<T>) {
  /** The parameters a launch gets when it names none, if any. */
  var default: T? = null
    private set

  constructor(kind: TaskLauncherModifierKind, serializer: KSerializer<T>, default: T?) : this(kind, serializer) {
    this.default = default
  }
}
