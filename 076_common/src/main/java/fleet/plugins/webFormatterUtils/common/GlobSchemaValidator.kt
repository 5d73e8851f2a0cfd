/*
 * Checks a glob setting by converting it with globToRegex and compiling the result as a Regex. A
 * PatternSyntaxException makes it invalid, with a message that names defaultGlob.
 */
package fleet.plugins.webFormatterUtils.common

import fleet.common.fs.globToRegex
import fleet.schema.common.api.ConfigSchemaValidator
import fleet.schema.common.api.SchemaValidationResult
import java.util.regex.PatternSyntaxException

class GlobSchemaValidator(
  private val defaultGlob: String
) : ConfigSchemaValidator<String> {
  override fun validate(value: String): SchemaValidationResult {
    return try {
      // The compiled Regex is thrown away, because building it only serves to raise syntax errors.
      Regex(globToRegex(value))
      SchemaValidationResult.valid()
    }
    catch (_: PatternSyntaxException) {
      SchemaValidationResult.invalid("Invalid pattern; default value is ${defaultGlob}")
    }
  }
}
