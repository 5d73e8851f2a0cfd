// Stand-in for the host's navigation: where an entity is rendered.
package fleet.frontend.navigation

enum class RenderLocation { CustomInView }
