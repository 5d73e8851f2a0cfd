package fleet.ai.frontend.editor

import andel.lines.Inlay

/**
 * Stateless singleton whose inlay binds after its range.
 */
data object GenerateDocumentationInlay : Inlay {
  override val binding: Inlay.Binding = Inlay.Binding.AfterRange
}
