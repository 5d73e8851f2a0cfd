// Stand-in for the host's frontend: the application, the host it runs on and the host of its local services (both this machine).
package fleet.frontend

import fleet.api.HostId

class Application(val hostId: HostId, val localServicesHostId: HostId)
