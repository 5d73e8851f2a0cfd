// Stand-in for the AI cloud client library: the keys of a model request's parameters.
package ai.grazie.model.llm.parameters

import ai.grazie.utils.attributes.Attributes

object LLMParameters {
  val Functions: Attributes.Key = Attributes.Key("functions")
  val Temperature: Attributes.Key = Attributes.Key("temperature")
  val ResponseFormat: Attributes.Key = Attributes.Key("response_format")
  val PredictedOutput: Attributes.Key = Attributes.Key("predicted_output")
}
