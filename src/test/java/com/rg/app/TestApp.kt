package com.rg.app

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Starts MainActivity as the launcher does: through the app's launcher intent. */
fun startApp(): MainActivity {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}
