// Stand-in for the host UI toolkit's actions: a key of a value an action context answers, known by its identifier.
package elnovia.model

interface FocusDataKey<In, out Out> {
  val identifier: String
}
