/*
 * Sends calls on the method channel "my_anime_wallpaper" of this package's MainActivity, as the
 * Dart side would, and checks the answers and the wallpaper that results. Each test starts with
 * external storage mounted and a freshly built activity. One test replaces WallpaperManager with a
 * shadow that fails while writing. Native graphics mode gives the bitmaps real pixels, so their
 * colours can be compared.
 */
package com.lantavia.animewallpapernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KotlinChannelTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Set again before every test because one test unmounts storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends a call on the channel as the Dart side would and returns the answer. */
    private String send(String method, Object arguments) throws InterruptedException {
        // Every answer path appends to this builder, so a non-zero length tells the loop below
        // that an answer has arrived.
        StringBuilder answer = new StringBuilder();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("my_anime_wallpaper",
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer.append(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer.append(errorCode).append(": ").append(errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        answer.append("not implemented");
                    }
                });
        // Up to 200 rounds of a 10 ms sleep and a main-looper idle; if no answer comes by then,
        // the empty string is returned and the assertions fail on it.
        for (int i = 0; i < 200 && answer.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.toString();
    }

    @Test
    public void setWallpaperSetsTheNamedFile() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // The file goes into the app's external files directory, and the channel is given only its
        // name; PNG is lossless, so the exact blue survives and can be compared pixel for pixel.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "blue.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("Set wallpaper successfully", send("setWallpaper", Collections.singletonList("blue.png")));
        // The shadow keeps the bitmap set as the system wallpaper; a width of 40 and a blue pixel
        // show that the file's image was used unchanged.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, wallpaper.getWidth());
        assertEquals(Color.BLUE, wallpaper.getPixel(5, 5));
    }

    @Test
    public void theChannelAnswersErrorsAndUnknownMethods() throws Exception {
        // A single string instead of a list is refused, an unknown method gets notImplemented, and
        // an empty list fails with an error whose text isn't checked.
        assertEquals("error: Arguments must be a list and not null", send("setWallpaper", "blue.png"));
        assertEquals("not implemented", send("getWallpaper", null));
        assertTrue(send("setWallpaper", Collections.emptyList()).startsWith("error: "));
        // Unmounted storage is reported before any file is read; the next @Before mounts storage
        // again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("error: External storage is unavailable", send("setWallpaper", Collections.singletonList("blue.png")));
    }

    /** A device whose wallpaper service fails while the wallpaper is written. */
    @Implements(WallpaperManager.class)
    public static class FailingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected int setBitmap(Bitmap image, Rect visibleCropHint, boolean allowBackup, int which) {
            // An UncheckedIOException built from a cause takes the cause's toString as its
            // message, "java.io.IOException: No space left on device", which the channel is
            // expected to pass back after "error: ".
            throw new UncheckedIOException(new IOException("No space left on device"));
        }
    }

    /**
     * The failing shadow applies only to this test.
     */
    @Test
    @Config(shadows = FailingWallpaperManager.class)
    public void aFailureWhileSettingIsAnsweredAsAnError() throws Exception {
        assertEquals("error: java.io.IOException: No space left on device",
                send("setWallpaper", Collections.singletonList("blue.png")));
    }
}
