// Stand-in for the host UI toolkit's actions: what an action's body ends with, once it has said what it needs and does.
package elnovia.model

typealias Presenter = Unit
