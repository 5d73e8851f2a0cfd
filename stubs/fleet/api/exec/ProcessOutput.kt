// Stand-in for the host platform's output of a process run to its end: its exit status and what it wrote.
package fleet.api.exec

import fleet.api.ExitStatus

class ProcessOutput(val exitStatus: ExitStatus, val stdout: ByteArray, val stderr: ByteArray) {
  fun stdoutString(): String = stdout.decodeToString()

  fun stderrString(): String = stderr.decodeToString()
}
