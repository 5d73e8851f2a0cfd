// Stand-in for the AI code library's test generation: the context of the element to test at a position of a file, found through the language's provider.
package ai.grazie.code.features.test.generation.context

import ai.grazie.code.features.test.generation.provider.PsiParsingContextProvider
import ai.grazie.code.features.test.generation.result.Error
import ai.grazie.code.features.test.generation.result.Result
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.name
import ai.grazie.model.task.library.testgen.TestGenerationContextMetadata

class CodeElementContextRetriever<Path, Document>(
  private val documents: DocumentProvider<Path, Document>,
  private val languages: LanguageProvider<Path>,
  private val contextProvider: PsiParsingContextProvider,
) {
  /** The context at [position] of [path], to test with [testingPlatform] and [mockingFramework] (those the language's tests use most where null). */
  suspend fun retrieve(position: Int, path: Path, testingPlatform: String?, mockingFramework: String?): Result<TestGenerationContextMetadata> {
    val text = documents.document(path)?.let { documents.text(it) }?.toString()
    if (text.isNullOrBlank()) return Result.Error(Error.NoText)
    val target = try {
      contextProvider.targetAt(text, position)
    }
    catch (e: Exception) {
      return Result.Error(Error.ParsingFailed)
    }
    val (name, code) = target ?: return Result.Error(Error.NoTargetFound)
    val language = languages.language(path) ?: contextProvider.language()
    return Result.Ok(TestGenerationContextMetadata(language.name, name, code, testingPlatform ?: "the most used testing framework", mockingFramework ?: "the most used mocking framework"))
  }
}
