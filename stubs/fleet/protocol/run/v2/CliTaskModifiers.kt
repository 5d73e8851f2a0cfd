// Stand-in for the host run protocol (v2): the modifier that makes a task run on the command line.
package fleet.protocol.run.v2

val cliTaskModifier: RpcTaskModifier<CliTaskParams> = RpcTaskModifier("cli")
