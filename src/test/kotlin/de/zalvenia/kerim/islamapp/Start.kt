package de.zalvenia.kerim.islamapp

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app under Robolectric from its launcher, or the activity
 * named by -Dstart.activity with extras -Dstart.extras=key=value;key=i:1 (i: Int, l: Long, b: Boolean),
 * saves the screen as target/start.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val server = TestHost.prepare()
        val app = TestHost.app
        val name = System.getProperty("start.activity").orEmpty()
        val intent = if (name.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        } else {
            Intent().setClassName(app, if (name.startsWith(".")) app.packageName + name else name)
        }
        System.getProperty("start.extras").orEmpty().split(';').filter { it.contains('=') }.forEach {
            val (key, value) = it.split('=', limit = 2)
            when {
                value.startsWith("i:") -> intent.putExtra(key, value.substring(2).toInt())
                value.startsWith("l:") -> intent.putExtra(key, value.substring(2).toLong())
                value.startsWith("b:") -> intent.putExtra(key, value.substring(2).toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        val activity = TestHost.launch(intent)
        TestHost.idle(2000)
        val png = File("target/start.png")
        val texts = TestHost.snapshot(activity, png)
        println("Screen: ${activity.javaClass.name} -> ${png.absolutePath}")
        texts.forEach { println("  $it") }
        server?.stop()
    }
}
