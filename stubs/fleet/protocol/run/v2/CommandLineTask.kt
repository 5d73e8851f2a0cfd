// Stand-in for the host run protocol (v2): its command-line task is the one of the run protocol (an executable and its arguments).
package fleet.protocol.run.v2

typealias CommandLineTask = fleet.protocol.run.CommandLineTask
