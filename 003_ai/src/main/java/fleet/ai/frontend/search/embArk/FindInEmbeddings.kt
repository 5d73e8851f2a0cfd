package fleet.ai.frontend.search.embArk

/**
 * Private and memberless, so nothing outside this file can reference it.
 */
private object FindInEmbeddings
