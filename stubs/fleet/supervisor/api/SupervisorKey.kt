// Stand-in for the host's ship supervisor API: the id a supervisor is registered under.
package fleet.supervisor.api

data class SupervisorKey(val id: String)
