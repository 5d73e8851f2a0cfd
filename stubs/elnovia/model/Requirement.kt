// Stand-in for the host UI toolkit's actions: a value an action reads from its context.
package elnovia.model

typealias Requirement<T> = ActionBuilder.Requirement<T>
