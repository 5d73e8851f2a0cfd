// Stand-in for the host's ship supervisor API: where a supervisor's connector stands among the others.
package fleet.supervisor.api

enum class ShipHostSupervisorPriority { Local, SSH, Other }
