/*
 * Scores how well a usage matches a candidate definition with a CatBoost regression model loaded
 * from Java resources. predict turns the two file names into lowercase, space-separated word
 * strings, pairs each input with its declared feature, and passes the list to the wrapped model.
 * The shared modelService loads the regressor, and every instance shares the feature declarations
 * and tokenizing helpers.
 */
package fleet.ml.api

import com.jetbrains.ml.api.feature.FeatureDeclaration
import com.jetbrains.ml.models.FuzzyResolveModelHolder
import com.jetbrains.ml.tools.model.MLModelLoaders
import com.jetbrains.ml.tools.model.ModelDistributionReaders
import com.jetbrains.ml.tools.model.RegressionModel
import com.jetbrains.ml.tools.model.catboost.CatBoostDistributionFormat
import com.jetbrains.ml.tools.model.suspendable.MLModelSuspendableService

/**
 * Regression model that scores a usage against a candidate definition from fuzzy resolve features.
 */
class FuzzyResolveModel(val model: RegressionModel) {

  fun predict(
    file1: String,
    file2: String,
    separator: String,
    treeDistance: Float,
    importJaccardDistance: Float,
    argsCountMatches: Boolean,
    definitionLine: Int,
    parentClassIdentifier: String,
    objectIdentifier: String,
    referenceName: String,
  ): Double {
    // Both file names go through the same tokenizing, so they reach the model in one lowercase
    // word form.
    val usageFilenameTokenized = tokenizeIdentifiers(file1, separator)
    val definitionFilenameTokenized = tokenizeIdentifiers(file2, separator)
    val modelFeatures = arrayOf(
      TREE_DISTANCE.with(treeDistance),
      USAGE_FILENAME_TOKENIZED.with(usageFilenameTokenized),
      DEFINITION_FILENAME_TOKENIZED.with(definitionFilenameTokenized),
      IMPORT_JACCARD_DISTANCE.with(importJaccardDistance),
      ARGS_COUNT_MATCHES.with(argsCountMatches),
      DEFINITION_LINE.with(definitionLine),
      PARENT_CLASS_IDENTIFIER.with(parentClassIdentifier),
      OBJECT_IDENTIFIER.with(objectIdentifier),
      FUNCTION_NAME.with(referenceName)
    )
    return model.predict(modelFeatures.toList())
  }

  companion object {
    /**
     * Reads the model from Java resources resolved against FuzzyResolveModelHolder's class under
     * its MODEL_ID, decoded as the CatBoost distribution format.
     */
    val modelService = MLModelSuspendableService(MLModelLoaders.Regressor(
      ModelDistributionReaders.FromJavaResources(
        FuzzyResolveModelHolder::class.java,
        FuzzyResolveModelHolder.MODEL_ID,
      ),
      CatBoostDistributionFormat(),
    ))

    private val TREE_DISTANCE = FeatureDeclaration.float("tree_distance") { " " }
    private val USAGE_FILENAME_TOKENIZED = FeatureDeclaration.text("usage_filename_tokenized") { " " }
    private val DEFINITION_FILENAME_TOKENIZED = FeatureDeclaration.text("definition_filename_tokenized") { "" }
    private val IMPORT_JACCARD_DISTANCE = FeatureDeclaration.float("import_jaccard_distance") { "" }
    private val ARGS_COUNT_MATCHES = FeatureDeclaration.boolean("args_count_matches") { " " }
    private val DEFINITION_LINE = FeatureDeclaration.int("definition_line") { " " }
    private val PARENT_CLASS_IDENTIFIER = FeatureDeclaration.text("parent_class_identifier") { "" }
    private val OBJECT_IDENTIFIER = FeatureDeclaration.text("object_identifier") { "" }
    private val FUNCTION_NAME = FeatureDeclaration.text("function_name") { "" }

    /**
     * Case splitting has to come before lowercasing, because lowercasing erases the word
     * boundaries; for example "FooBar.kt" with separator "/" becomes "Foo Bar.kt", then "foo
     * bar.kt", then "foo bar kt".
     */
    private fun tokenizeIdentifiers(identifier: String, tokenSeparator: String): String {
      val split = splitByCase(identifier).lowercase()
      return split.replace(".", " ").replace(tokenSeparator, " ").replace(whitespaceRegex, " ")
    }

    /**
     * Turns each underscore into a space and puts a space before an uppercase letter that follows
     * a lowercase one, so "myFile_name" gives "my File name", while a run of capitals such as
     * "HTTPServer" stays whole.
     */
    private fun splitByCase(identifier: String): String {
      val answer = StringBuilder()
      var prevChar: Char? = null
      for (currentChar in identifier) {
        if (currentChar == '_') {
          answer.append(' ')
        }
        else if (prevChar != null && prevChar.isLowerCase() && currentChar.isUpperCase()) {
          answer.append(' ')
          answer.append(currentChar)
        }
        else {
          answer.append(currentChar)
        }
        // prevChar is also updated for underscores, so an uppercase letter right after '_' gets no
        // second space.
        prevChar = currentChar
      }
      return answer.toString()
    }
  }
}
