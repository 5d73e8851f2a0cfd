// Stand-in for the host UI toolkit's components: a link that opens a web address.
package elnovia.ui.components

import elnovia.ElnoviaContext

fun ElnoviaContext.WebLink(link: String, text: String = link) = layout("Link", text)
