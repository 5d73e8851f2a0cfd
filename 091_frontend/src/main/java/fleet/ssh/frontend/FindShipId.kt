package fleet.ssh.frontend

import fleet.api.WorkspaceId
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Returns the entry key if the ship's workspace id equals workspaceId, otherwise null.
 */
internal suspend fun findShipId(entry: Map.Entry<String, JsonElement>, workspaceId: WorkspaceId): String? {
  val shipId = entry.key
  // Throws if shipState or its workspaceId field is absent; only a JSON null falls back.
  val shipState = entry.value.jsonObject["shipState"]!!.jsonObject
  // a ship without a workspace id is matched by its own id
  return shipId.takeIf { shipState["workspaceId"]!!.jsonPrimitive.contentOrNull ?: shipId == workspaceId.uid.id }

}
