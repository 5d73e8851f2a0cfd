// Stand-in for the host UI toolkit: on which side of its anchor a popup opens.
package elnovia.model

enum class PopupPlace { Top, Bottom, Left, Right }
