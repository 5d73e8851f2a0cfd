/*
 * Checks that FuzzyResolveModel.predict returns its regression model's score unchanged and passes
 * that model features built from its arguments; a stub model records the feature list it receives.
 */
package fleet.ml.api

import com.jetbrains.ml.api.feature.Feature
import com.jetbrains.ml.tools.model.RegressionModel
import kotlin.test.Test
import kotlin.test.assertEquals

class FuzzyResolveModelTest {
  @Test
  fun `predict hands the model both file names split into lower-case words`() {
    var seen: List<Feature> = emptyList()
    val model = FuzzyResolveModel(object : RegressionModel {
      override fun predict(features: List<Feature>): Double {
        seen = features
        return 0.75
      }
    })
    val score = model.predict("getUser_name.kt", "src/HTTPServer.kt", "/", 1f, 0f, true, 3, "Cls", "obj", "ref")
    assertEquals(0.75, score)
    val values = seen.associate { it.declaration.name to it.value }
    // Camel case, underscores, dots and slashes become lower-case words: getUser_name.kt gives get
    // user name kt, while the all-capitals run in HTTPServer stays one word, httpserver.
    assertEquals("get user name kt", values["usage_filename_tokenized"])
    assertEquals("src httpserver kt", values["definition_filename_tokenized"])
    assertEquals("ref", values["function_name"])
  }
}
