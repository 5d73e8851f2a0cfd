// Stand-in for the host platform's settings of a process to start: more arguments and the folder it runs in.
package fleet.api.exec

import fleet.api.ProtocolPath

class ProcessCommandBuilder {
  internal val arguments: MutableList<String> = mutableListOf()

  var workingDirectory: ProtocolPath? = null

  /** The environment of the process: this machine's, merged with what is given here. */
  var environment: fleet.api.EnvironmentOpts? = null

  @JvmName("setEnvironmentOpts")
  fun setEnvironment(environment: fleet.api.EnvironmentOpts) {
    this.environment = environment
  }

  fun args(args: List<String>) {
    arguments += args
  }
}
