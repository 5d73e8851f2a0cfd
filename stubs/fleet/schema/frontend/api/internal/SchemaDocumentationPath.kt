// Stand-in for the host's config schema frontend (fleet.schema.frontend.api.internal): where a config key's documentation lies.
package fleet.schema.frontend.api.internal

data class SchemaDocumentationPath(val names: List<String>) {
  fun child(name: String): SchemaDocumentationPath = SchemaDocumentationPath(names + name)

  companion object {
    fun root(name: String): SchemaDocumentationPath = SchemaDocumentationPath(listOf(name))
  }
}
