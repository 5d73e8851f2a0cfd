// Stand-in for the AI code library's settings of its Python completion context strategy of the imported modules and packages.
package ai.grazie.code.features.python.completion.context.strategy

import kotlin.time.Duration

class PythonImportedModulesAndPackagesStrategyConfiguration(val searchTimeout: Duration)
