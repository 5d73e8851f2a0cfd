// Stand-in for the host's run API: the command-line launcher and the modifier every command-line launch carries.
package fleet.common.run.api.v2

import fleet.protocol.run.CommandLineTask

/** Carried by each launch that runs a command line: its working folder and environment. */
val cliTaskLauncherModifier: TaskLauncherModifier<CliTaskParams> =
  TaskLauncherModifier(TaskLauncherModifierKind("cli"), CliTaskParams.serializer())

/** The host's launcher of a plain command line. */
val commandLineLauncherID: TaskLauncherId<CommandLineTask> = TaskLauncherId("command-line", CommandLineTask.serializer())
