// Stand-in for the host's frontend: the running application.
package fleet.frontend

val application: Application = Application(localHostId, localHostId)

fun applicationIfAny(): Application? = application
