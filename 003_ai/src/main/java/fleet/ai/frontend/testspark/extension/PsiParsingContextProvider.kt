/*
 * Stores each contributed PsiParsingContextProvider as a database entity and reads all of them
 * back as a plain list.
 */
package fleet.ai.frontend.testspark.extension

import ai.grazie.code.features.test.generation.provider.PsiParsingContextProvider

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerPsiParsingContextProvider(providerFactory: () -> PsiParsingContextProvider) {
  new(PsiParsingContextProviderEntity) {
    // The factory runs once at registration, and the instance it returns is stored.
    it[PsiParsingContextProviderEntity.ProviderAttr] = providerFactory()
  }
}

fun collectPsiParsingContextProviders(): List<PsiParsingContextProvider> {
  // Returns the provider of every registered entity.
  return PsiParsingContextProviderEntity.all().map { it.provider }
}
