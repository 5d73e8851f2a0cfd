/*
 * Registers the Python test-generation parsing-context provider through the shared registration
 * hook.
 */
package fleet.plugins.python.ai

import ai.grazie.code.features.python.test.generation.PythonPsiParsingContextProvider
import ai.grazie.code.features.test.generation.provider.PsiParsingContextProvider
import fleet.ai.frontend.testspark.extension.registerPsiParsingContextProvider
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerPythonPsiParsingContextProvider() {
  // The lambda returns the provider object itself, cast to its interface type.
  registerPsiParsingContextProvider { PythonPsiParsingContextProvider as PsiParsingContextProvider }
}
