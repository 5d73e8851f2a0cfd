// Stand-in for the host's run API: what a launch hands its launcher: the launcher's own parameters and those of each launcher modifier it carries.
package fleet.common.run.api.v2

class TaskLauncherParams<L>(
  val launcherId: TaskLauncherId<L>,
  val launcherParams: L,
  val modifiers: Map<TaskLauncherModifier<*>, Any?> = emptyMap(),
) {
  /** The parameters of [modifier], or null where the launch does not carry it. */
  @Suppress("UNCHECKED_CAST")
  operator fun <M> get(modifier: TaskLauncherModifier<M>): M? = modifiers[modifier] as M?

  fun <T> withLauncherParams(launcherId: TaskLauncherId<T>, launcherParams: T): TaskLauncherParams<T> =
    TaskLauncherParams(launcherId, launcherParams, modifiers)

  fun <M> withLauncherModifier(modifier: TaskLauncherModifier<M>, params: M): TaskLauncherParams<L> =
    TaskLauncherParams(launcherId, launcherParams, modifiers + (modifier to params))

  companion object {
    fun <L> new(launcherId: TaskLauncherId<L>, launcherParams: L): TaskLauncherParams<L> = TaskLauncherParams(launcherId, launcherParams)
  }
}
