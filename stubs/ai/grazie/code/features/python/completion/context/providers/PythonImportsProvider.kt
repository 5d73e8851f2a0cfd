// Stand-in for the AI code library's reader of the imports of a Python file (the code engine is not rebuilt).
package ai.grazie.code.features.python.completion.context.providers

interface PythonImportsProvider {
  /** The qualified name of an imported module, package or declaration. */
  data class ImportedQualifiedName(val name: String)
}
