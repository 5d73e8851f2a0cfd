// Stand-in for the host platform's settings of a process to start: more arguments and the folder it runs in.
package fleet.api.exec

import fleet.api.ProtocolPath

class ProcessCommandBuilder {
  internal val arguments: MutableList<String> = mutableListOf()

  var workingDirectory: ProtocolPath? = null

  fun args(args: List<String>) {
    arguments += args
  }
}
