/*
 * Runs the Kotlin MainActivity under Robolectric and talks to it over its Flutter method channel
 * as a Dart caller would, printing each reply instead of asserting. The file must exist before the
 * first call, and the wallpaper is read only after send has returned, when the reply has come in
 * or the wait has run out.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.lantavia.animewallpapernew.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * The host's part of the "my_anime_wallpaper" channel: starts the Kotlin MainActivity, writes an
 * image into its external files dir, sends "setWallpaper" with the file's name, prints the answer
 * and the wallpaper's size, then sends an argument that is not a list and prints the error.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KotlinChannelExample {
    /**
     * Written by whichever Result callback fires; send clears it before each call and polls it to
     * learn that the reply has arrived.
     */
    private final StringBuilder answer = new StringBuilder();

    @Test
    public void run() throws Exception {
        // Marks external storage as mounted so that getExternalFilesDir has a directory to return.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "example.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

        // The name must match the file written above and goes as the only element of a list.
        send(messenger, new MethodCall("setWallpaper", Collections.singletonList("example.png")));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        System.out.println("Wallpaper now: " + wallpaper.getWidth() + "x" + wallpaper.getHeight());

        send(messenger, new MethodCall("setWallpaper", "example.png"));
    }

    private void send(BinaryMessenger messenger, MethodCall call) throws InterruptedException {
        answer.setLength(0);
        messenger.send("my_anime_wallpaper", call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.append("success: ").append(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer.append("error: ").append(errorCode).append(", ").append(errorMessage);
            }

            @Override
            public void notImplemented() {
                answer.append("not implemented");
            }
        });
        // Polls at most 100 times with 20 ms sleeps, about 2 s, idling the main looper each round
        // so that a reply posted there can run; if none arrives, the printed answer is empty.
        for (int i = 0; i < 100 && answer.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(call.method + "(" + call.arguments + ") -> " + answer);
    }
}
