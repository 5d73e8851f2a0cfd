// Stand-in for the host platform's state of a process on a host.
package fleet.api

enum class ProcessStatus { Run, Sleep, Stop, Zombie, Dead }
