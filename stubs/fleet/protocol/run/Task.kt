// Stands in for the host's run task payload: each kind of task is a serializable class implementing it.
package fleet.protocol.run

interface Task
