// Stand-in for expo-modules-core's Module: AsyncFunctions are kept by name for the host to call.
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

fun Module.ModuleDefinition(block: () -> Unit) = block()
