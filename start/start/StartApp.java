/*
 * Drives the app's main screen without a device and reports on it rather than asserting. Because
 * the network replies on its own threads, the wait mixes advancing Robolectric's main looper with
 * real sleeps before anything is read from the screen.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.ui.MainActivity;
import com.lantavia.animewallpapernew.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** Launches ui.MainActivity, lets the Home tab load, prints what it shows and saves a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = null;
        // Scans the fragments the activity has added; the last HomeFragment found supplies the
        // grid.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                grid = fragment.getView().findViewById(R.id.recycle_view_home_fragment);
            }
        }
        // The network answers in real time: wait for the first page, then let the thumbnails in.
        for (int i = 0; i < 300 && (grid.getAdapter().getItemCount() == 0 || i < 100); i++) {
            // Runs at least 100 rounds and at most 300, each moving the looper clock on 50 ms and
            // sleeping 10 ms of real time. If the first page lands in round 40, the loop still
            // goes on to 100 for the thumbnails; if it never lands, the loop stops at 300.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + titles);
        System.out.println("Home grid: " + grid.getAdapter().getItemCount() + " wallpapers");
        // Only the children the RecyclerView has laid out are listed, so this can be fewer than
        // the item count printed above.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.text_view_item_wallpaper_title);
            System.out.println("  cell " + i + ": " + title.getText());
        }
        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view at its laid-out size puts the whole window, not only the grid,
        // into the image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start-screen.png");
    }
}
