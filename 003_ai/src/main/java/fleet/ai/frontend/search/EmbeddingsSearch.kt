package fleet.ai.frontend.search

import fleet.frontend.ui.gotoPanel.searchApi
import fleet.kernel.plugins.ContributionScope

/**
 * Offers the code search over embeddings to the goto panel.
 */
fun ContributionScope.registerEmbeddingsSearch() {
  searchApi(EmbeddingsApi)
}
