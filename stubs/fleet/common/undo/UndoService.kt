// Stand-in for the host's undo service, as found among the services: here one local service.
package fleet.common.undo

import fleet.api.workspace.document.UndoApi

class UndoService(val api: UndoApi)

private val localUndo = UndoService(object : UndoApi {
  override suspend fun <T> run(user: Any?, name: String, body: suspend () -> T): T = body()
})

/** The undo service; the stand-in's is always there. */
fun service(key: UndoApi.Companion): UndoService? = localUndo
