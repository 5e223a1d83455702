/* Stand-in for the ad networks' full-screen ad screen (AppLovin MAX and AdMob), shared by their stand-ins. */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for a network's full-screen ad screen: a full-screen dialog whose placeholder
 * (android.R.id.message) is the ad, a tap on it being a click, and a Close button
 * (android.R.id.closeButton). It closes when the person closes it.
 */
public final class FullScreenAd {
    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private FullScreenAd() {
    }

    public static void show(Activity activity, String text, final Events events) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView ad = new TextView(activity);
        ad.setId(android.R.id.message);
        ad.setText(text);
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0xB0, 0xBE, 0xC5));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClicked();
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);

        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> events.onClosed());
        dialog.show();
        events.onShown();
    }
}
