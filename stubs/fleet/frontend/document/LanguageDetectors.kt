// Stand-in for the host's frontend documents (fleet.frontend.document): contributing a detector of a document's language from its text.
package fleet.frontend.document

import fleet.common.document.DocumentEntity
import fleet.frontend.language.DetectedLanguage
import fleet.kernel.plugins.ContributionScope

/** Contributes (kind "languageDetector", named by its priority) what tells a document's language from its text, or null. */
fun ContributionScope.languageDetector(priority: Int, detector: (DocumentEntity) -> DetectedLanguage?) =
  contribute("languageDetector", "$priority", detector)
