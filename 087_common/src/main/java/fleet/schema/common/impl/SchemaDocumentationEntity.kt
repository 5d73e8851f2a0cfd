/*
 * Declares a rhizomedb entity pairing a schema key with documentation, examples and a module name,
 * each read through its companion attribute.
 */
package fleet.schema.common.impl

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class SchemaDocumentationEntity(override val eid: Int) : Entity {
  val key: String by KeyAttr
  /**
   * A kotlin.Result, so a failure can be stored instead of documentation.
   */
  val documentation: kotlin.Result<Any> by DocumentationAttr
  val examples: List<SchemaDocumentationExample> by ExamplesAttr
  val moduleName: String by ModuleNameAttr

  companion object : EntityType<SchemaDocumentationEntity>(SchemaDocumentationEntity::class, ::SchemaDocumentationEntity) {
    /**
     * Indexed, so entities can be looked up by key; unlike the transient attributes, it has a
     * serializer.
     */
    val KeyAttr: Attributes<SchemaDocumentationEntity>.Required<String> = requiredValue("key", String.serializer(), Indexing.INDEXED)
    val DocumentationAttr: Attributes<SchemaDocumentationEntity>.Required<Result<Any>> = requiredTransient("documentation")
    val ExamplesAttr: Attributes<SchemaDocumentationEntity>.Required<List<SchemaDocumentationExample>> = requiredTransient("example")
    val ModuleNameAttr: Attributes<SchemaDocumentationEntity>.Required<String> = requiredValue("moduleName", String.serializer())
  }
}
