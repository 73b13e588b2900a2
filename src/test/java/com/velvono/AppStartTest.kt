package com.velvono

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.velvono.miniworld.role.MagnetRole
import com.velvono.miniworld.search.MagnetSearch
import com.velvono.miniworld.search.ResourceSearcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start as a user makes it, and the README's start command: prints what the home screen shows
 * (with -Dkey=words, the rows that search finds) and writes target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStartTest {
    @Test
    fun startShowsHomeWithEngineCells() {
        val home = AppRun.home()
        val roles = home.mAdapter.mElements
        val cells = roles.filterIsInstance<ResourceSearcher>()
        // two engines from the online parameter, padded with placeholders to a multiple of 6
        assertEquals(6, cells.size)
        assertEquals(listOf("local_html", "local_json"), cells.map { it.baseUrl }.filter { it.isNotEmpty() })
        println("home: " + roles.joinToString(" | ") { (it as? ResourceSearcher)?.baseUrl ?: it.name })
        System.getProperty("key")?.let { key ->
            AppRun.search(home, key)
            home.mAdapter.mElements.filterIsInstance<MagnetRole>().forEach {
                println("row: ${MagnetSearch.getPageLabel(it.title, it.page)} ${it.name} | ${it.content} | ${it.keyword}")
            }
        }
        val root = home.activity!!.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
