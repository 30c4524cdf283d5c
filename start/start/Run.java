/*
 * Picks a test class from the first argument, runs it with JUnitCore, prints each failure's trace
 * and exits with 0 on success or 1 otherwise.
 */
package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.WallpaperApiServer;

/**
 * Starts the app (argument "app") or the Kotlin channel example ("channel") under Robolectric, the
 * host here. For the app it first starts the wallpaper API stand-in on this machine and points the
 * app's API setting (api.base.url) at it.
 */
public class Run {
    public static void main(String[] args) throws Exception {
        // Set before JUnit loads any Robolectric runner, so Robolectric instruments the Android
        // classes itself rather than taking pre-instrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Class<?> start = KotlinChannelExample.class;
        // Any first argument other than app, not only channel, selects the channel example.
        if (args.length == 0 || args[0].equals("app")) {
            WallpaperApiServer server = new WallpaperApiServer(0, 70);
            System.setProperty("api.base.url", "http://localhost:" + server.port() + "/");
            start = StartApp.class;
        }
        Result result = JUnitCore.runClasses(start);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
