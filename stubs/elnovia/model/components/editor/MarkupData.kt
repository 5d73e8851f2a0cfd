// Stand-in for the host UI toolkit's editor: what a markup interval carries (a daemon's markup data, a text attribute
// key ...); the stand-in draws no markup, so any value does.
package elnovia.model.components.editor

typealias MarkupData = Any?
