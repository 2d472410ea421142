// Stand-in for expo-modules-core's Module.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
    lateinit var appContext: AppContext
    val functions = mutableMapOf<String, Function<*>>()

    abstract fun definition()

    fun AsyncFunction(name: String, body: Function<*>) {
        functions[name] = body
    }
}

/**
 * Returns Unit here, while expo returns a built definition.
 */
fun Module.ModuleDefinition(block: () -> Unit) = block()
