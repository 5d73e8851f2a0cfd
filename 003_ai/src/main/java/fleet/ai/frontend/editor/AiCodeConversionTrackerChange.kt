/*
 * Returns a change that creates a model entity holding the given classification model, plus an
 * empty CopyInfoEntity.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

fun aiCodeConversionTrackerChange(model: FleetCodeClassificationModel): ChangeScope.() -> Unit = {
  new(AiCodeConversionModelEntity) { builder ->
    builder.set(AiCodeConversionModelEntity.JetEnryModelAttr, model)
  }
  new(CopyInfoEntity) {}
}
