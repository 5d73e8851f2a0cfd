// Stand-in for the host editor's lines (andel.lines): something drawn in the gutter beside a range of lines.
package andel.lines

interface GutterWidget
