/*
 * Per-provider debug settings stored as a database entity, tied to exactly one provider through a
 * unique reference and removed when that provider is deleted. Each property reads its companion
 * attribute, so optional ones yield null when unset. Context settings use a transient attribute,
 * unlike the serialized values.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import kotlinx.serialization.builtins.serializer

data class AiCompletionProviderSettingsEntity(override val eid: EID) : Entity {
  companion object : EntityType<AiCompletionProviderSettingsEntity>(AiCompletionProviderSettingsEntity::class, ::AiCompletionProviderSettingsEntity) {
    /** Provider these settings belong to; the settings are deleted together with it */
    val CompletionProviderAttr: Required<AiCompletionProviderEntity> = requiredRef("completionProvider", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    /** Mocked completion response */
    val MockedCompletionAttr: Optional<String> = optionalValue("mockedCompletion", String.serializer())

    /** Whether completion applicability is checked */
    val CheckApplicabilityAttr: Required<Boolean> = requiredValue("checkApplicability", Boolean.serializer())

    /** Whether the control model is used */
    val UseControlModelAttr: Optional<Boolean> = optionalValue("useControlModel", Boolean.serializer())

    /** Completion context settings */
    val ContextSettingsAttr: Optional<AiCompletionContextSettings> = optionalTransient("contextSettings")
  }

  /**
   * Delegates to the unique reference, so at most one settings entity exists for each provider.
   */
  val completionProvider: AiCompletionProviderEntity by CompletionProviderAttr
  val mockedCompletion: String? by MockedCompletionAttr
  val checkApplicability: Boolean by CheckApplicabilityAttr
  val useControlModel: Boolean? by UseControlModelAttr
  val contextSettings: AiCompletionContextSettings? by ContextSettingsAttr
}
