package fleet.tailwindcss.workspace

import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.api.LspClientConfigurator

/**
 * The server gets the Tailwind CSS options at start and is told of the documents of [mediaTypes],
 * each under the language id that [mapLanguageId] gives.
 */
internal val tailwindCssClientConfigurator: LspClientConfigurator.() -> Unit = {
  initializationOptions = { createInitializationOptions() }
  documentSelector = { _, mediaType ->
    if (mediaType in mediaTypes) ReportingOptions(mapLanguageId(mediaType)) else null
  }
}
