// Stand-in for the host's navigation: what lays out a view's content.
package fleet.frontend.navigation

import elnovia.ElnoviaContext

class Renderer(val content: ElnoviaContext.() -> Unit)
