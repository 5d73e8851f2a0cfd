package fleet.ai.frontend.editor

import fleet.api.ProjectRootsHookApi
import fleet.api.topology.ApiFqn
import fleet.rpc.RemoteApi

/** Hooks the AI daemons into the project roots: the daemons' APIs, by the names of their APIs. */
class AiDaemonProjectRootsHookApi(val apis: Map<ApiFqn, RemoteApi<*>>) : ProjectRootsHookApi
