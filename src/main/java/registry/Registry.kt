/*
 * Registry wraps a name, and its shared companion Loader builds a fresh instance per load call.
 */
package registry

class Registry(@JvmField val name: String) {
    class Loader {
        fun load(name: String): Registry = Registry(name)
    }

    companion object {
        @JvmField
        val loader = Loader()
    }
}
