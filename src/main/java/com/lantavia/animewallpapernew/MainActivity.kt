/*
 * Handles "setWallpaper" calls from Flutter on the "my_anime_wallpaper" channel by taking a file
 * name from the call's argument list and installing that file, from the app's external files
 * directory, as the device wallpaper. configureFlutterEngine routes each call. setWallpaper checks
 * the arguments and the storage state synchronously, then launches a coroutine on the activity's
 * MainScope. That coroutine decodes and sets the bitmap on the IO dispatcher and replies from the
 * main thread. onDestroy cancels the scope, so unfinished work stops with the activity.
 */
package com.lantavia.animewallpapernew

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Environment
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : FlutterActivity() {
    private val scope = MainScope()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger,
            "my_anime_wallpaper").setMethodCallHandler { call, result ->
            when (call.method) {
                // Non-list arguments become null; null elements are dropped
                "setWallpaper" -> setWallpaper(
                    (call.arguments as? List<*>)?.filterIsInstance<Any>(),
                    result
                )
                else -> result.notImplemented()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Every failure before the launch, including thrown exceptions, is answered through the catch
     * below, so the caller always gets a reply from this synchronous part.
     */
    private fun setWallpaper(rawOptions: List<Any>?, result: MethodChannel.Result) {
        try {
            if (rawOptions == null) {
                result.error("error", "Arguments must be a list and not null", null)
                return
            }

            if (!isStorageAvailable()) {
                result.error("error", "External storage is unavailable", null)
                return
            }

            // When getExternalFilesDir returns null, the !! throws, and the catch turns that into
            // an error reply.
            val filesDir = getExternalFilesDir(null)!!
            // A first element of "a.jpg" gives "<filesDir>/a.jpg". An empty list makes first()
            // throw, which the catch answers.
            val filePath = filesDir.absolutePath + File.separator + fileName(rawOptions)

            // The surrounding try/catch has ended by the time the coroutine runs, so the handler
            // answers the coroutine's failures; a cancelled job is no failure and stays unanswered.
            scope.launch(CoroutineExceptionHandler { _, e -> result.error("error", e.message, null) }) {
                withContext(Dispatchers.IO) {
                    val bitmap = BitmapFactory.decodeFile(filePath)
                    WallpaperManager.getInstance(this@MainActivity).setBitmap(bitmap)
                }
                // Runs on the main dispatcher once withContext returns, so the success reply is
                // sent from the main thread.
                result.success("Set wallpaper successfully")
            }
        } catch (e: Exception) {
            result.error("error", e.message, null)
        }
    }

    // The first element names a file inside getExternalFilesDir(null).
    private fun fileName(rawOptions: List<Any>): String = rawOptions.first().toString()

    /**
     * Only MEDIA_MOUNTED passes, so a read-only mount counts as unavailable.
     */
    private fun isStorageAvailable(): Boolean =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

}
