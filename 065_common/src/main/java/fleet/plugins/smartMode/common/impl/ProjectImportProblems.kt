/*
 * Defines the smart mode problem ids for project import states, plus a typed key that stores a
 * build progress id in a problem's serializable open map.
 */
package fleet.plugins.smartMode.common.impl

import fleet.api.BuildProgressId
import fleet.plugins.smartMode.common.api.SmartModeProblemDomain
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap

val importingRequiredSmartModeProblem: SmartModeProblemId = SmartModeProblemId("project.import.required")

val importingSucceedSmartModeInfo: SmartModeProblemId = SmartModeProblemId("project.import.succeed")

val failedImportSmartModeProblem: SmartModeProblemId = SmartModeProblemId("project.import.failed")

/**
 * Returns null when no output id was stored under the key.
 */
val SerializableOpenMap<SmartModeProblemDomain>.outputId: BuildProgressId?
  get() = get(ImportOutputIdKey)

/**
 * The map returned by assoc is the one that outputId reads from, so callers must keep that result.
 */
fun SerializableOpenMap<SmartModeProblemDomain>.withOutputId(value: BuildProgressId): SerializableOpenMap<SmartModeProblemDomain> =
  assoc(ImportOutputIdKey, value)

/**
 * The string name identifies this entry in the serialized map, and the value is encoded with
 * BuildProgressId's serializer.
 */
private val ImportOutputIdKey: SerializableKey<BuildProgressId, SmartModeProblemDomain> =
  SerializableKey("smart.mode.project.import.output.id", BuildProgressId.serializer())
