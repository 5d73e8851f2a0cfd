// Stand-in for the host platform's environment lookup: the variables of a host's execution service.
package fleet.api

suspend fun ExecApi.getEnvironment(): Map<String, String> = environment()
