package fleet.ssh.frontend

import fleet.api.ExitStatus
import fleet.api.lines
import fleet.ssh.frontend.mina.SshExecCommand
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.toList

/** All the remote command wrote to its stdout, once it has closed it. */
internal suspend fun SshExecCommand.readStdout(): String = stdout.consumeAsFlow().lines().toList().joinToString("\n")

/** The stdout of an echo command. */
internal suspend fun readEchoStdout(command: SshExecCommand): String = command.readStdout()

/** How the remote command exited, once it has. */
internal suspend fun readExitCode(command: SshExecCommand): ExitStatus = command.exitStatus.await()
