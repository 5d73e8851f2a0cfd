// Stand-in for the host's goto panel: the user could not sign in to the search service.
package fleet.frontend.ui.gotoPanel

class SpaceAuthenticationException : Exception("Not signed in to the search service")
