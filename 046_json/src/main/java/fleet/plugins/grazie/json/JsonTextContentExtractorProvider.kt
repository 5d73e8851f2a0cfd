/*
 * Each call of this provider function returns the same single JsonTextContentExtractor object.
 */
package fleet.plugins.grazie.json

import fleet.plugins.grazie.frontend.TextContentExtractor

internal object JsonTextContentExtractorProvider: () -> TextContentExtractor {
  override fun invoke(): TextContentExtractor = JsonTextContentExtractor
}
