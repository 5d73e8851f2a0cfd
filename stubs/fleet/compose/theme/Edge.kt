// Stand-in for the host UI toolkit's theme: a side of an element, where a surface draws its border.
package fleet.compose.theme

enum class Edge { Top, Bottom, Start, End }
