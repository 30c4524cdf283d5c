// Stand-in for an outside toast helper that the code names under an obfuscated name (no registry
// here serves it): c shows an info toast (blue), d a success toast (green), e an error toast (red).
package a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class c_2 {
    public static Toast c(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0x15, 0x65, 0xC0));
    }

    public static Toast d(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0x2E, 0x7D, 0x32));
    }

    public static Toast e(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0xC6, 0x28, 0x28));
    }

    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(24, 16, 24, 16);
        toast.setView(view);
        return toast;
    }
}
