// Stand-in for the host editor's text (andel.text): how a range lies against another.
package andel.text

enum class IntersectionType { None, Inside, Partial }
