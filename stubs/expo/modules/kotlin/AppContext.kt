// Stand-in for expo-modules-core's AppContext.
package expo.modules.kotlin

import android.content.Context

class AppContext(val reactContext: Context?)
