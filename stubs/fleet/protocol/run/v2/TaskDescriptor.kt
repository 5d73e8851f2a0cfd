// Stand-in for the host run protocol (v2): the id a task is offered under.
package fleet.protocol.run.v2

data class TaskDescriptor(val id: String)
