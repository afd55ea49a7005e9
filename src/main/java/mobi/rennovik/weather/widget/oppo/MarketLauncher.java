package mobi.rennovik.weather.widget.oppo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's listing in the store.
 */
public class MarketLauncher {

    public static void open(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the store screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
