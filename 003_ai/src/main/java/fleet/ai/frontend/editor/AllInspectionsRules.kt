/*
 * Supplies every stored AI inspections rule entity as a set, so duplicates collapse.
 */
package fleet.ai.frontend.editor

internal object AllInspectionsRules : () -> Set<AiInspectionsRuleEntity> {
  override fun invoke(): Set<AiInspectionsRuleEntity> {
    return AiInspectionsRuleEntity.all().toSet()
  }
}
