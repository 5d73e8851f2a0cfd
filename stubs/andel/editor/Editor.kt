// Stand-in for the host editor (andel.editor.Editor): the editor as the domain of the values kept for it.
package andel.editor

interface Editor
