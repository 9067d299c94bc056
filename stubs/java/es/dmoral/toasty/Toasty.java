/*
 * Stand-in for the Toasty library, which no registry reachable here serves: each call returns a
 * plain Toast with the message and duration, red for errors and green for successes.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    /**
     * withIcon is ignored; the library shows an icon when it is true.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.parseColor("#D32F2F"));
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration, Color.parseColor("#388E3C"));
    }

    private static Toast make(Context context, CharSequence message, int duration, int background) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
