// Stand-in for the host platform's process control: a command sent to a running process.
package fleet.api

enum class ProcessCommand { Kill, Terminate }
