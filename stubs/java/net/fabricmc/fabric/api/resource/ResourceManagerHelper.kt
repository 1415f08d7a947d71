// Stand-in for the Fabric API's resource loader (not served by any registry here): the reload
// listeners that the server runs on each data reload.
package net.fabricmc.fabric.api.resource

import net.minecraft.class_2960
import net.minecraft.class_3264
import net.minecraft.class_3300

interface SimpleSynchronousResourceReloadListener {
    fun getFabricId(): class_2960
    fun method_14491(manager: class_3300)
}

class ResourceManagerHelper private constructor() {
    val listeners = ArrayList<SimpleSynchronousResourceReloadListener>()

    fun registerReloadListener(listener: SimpleSynchronousResourceReloadListener) {
        listeners.add(listener)
    }

    companion object {
        private val helpers = HashMap<class_3264, ResourceManagerHelper>()

        @JvmStatic fun get(type: class_3264) = helpers.getOrPut(type) { ResourceManagerHelper() }
    }
}
