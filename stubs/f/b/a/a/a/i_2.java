// Stand-in for the unserved showcase/tutorial library (minified names): a tutorial sequence, shown
// once per sequence id (remembered in SharedPreferences). Each item is a full-size overlay in the
// mask colour over the activity, with a title, a text and a dismiss button placed near its view.
package f.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added items one at a time. h() returns at once if the sequence id is already true in
 * SharedPreferences; otherwise it marks the id true before anything appears. Each overlay is
 * posted after the config delay and skipped if the activity is finishing or destroyed, which also
 * ends the sequence. An overlay covers the decor view, and its dismiss button removes it and
 * schedules the next item. The text box goes below a target when the target's top plus bottom is
 * less than the decor height (top 100, bottom 200, height 1000 gives a top margin of 200);
 * otherwise it goes above the target.
 */
public class i_2 {
    static final String PREFS = "tutorial_sequences";

    private final Activity activity;
    private final String sequenceId;
    private final List<Item> items = new ArrayList<>();
    private p config;

    public i_2(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    /** Sets the config; it is read when each item is shown. */
    public void f(p config) {
        this.config = config;
    }

    /** Adds an item. */
    public void c(View target, String title, String content, String dismissText) {
        items.add(new Item(target, title, content, dismissText));
    }

    /** Starts the sequence, unless this sequence id was already shown. */
    public void h() {
        android.content.SharedPreferences prefs =
                activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(sequenceId, false)) {
            return;
        }
        prefs.edit().putBoolean(sequenceId, true).apply();
        showItem(0);
    }

    private void showItem(int index) {
        if (index >= items.size()) {
            return;
        }
        long delay = config != null ? config.delayMs : 0L;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            addOverlay(index);
        }, delay);
    }

    private void addOverlay(int index) {
        Item item = items.get(index);
        int maskColour = config != null ? config.maskColour : 0xDD000000;
        int dismissColour = config != null ? config.dismissTextColour : 0xFFFFFFFF;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(maskColour);
        overlay.setClickable(true); // keeps touches off the views underneath

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText(item.title);
        title.setTextColor(0xFF212121);
        title.setTextSize(20);
        box.addView(title);

        TextView content = new TextView(activity);
        content.setText(item.content);
        content.setTextColor(0xFF424242);
        content.setTextSize(16);
        box.addView(content);

        Button dismiss = new Button(activity);
        dismiss.setText(item.dismissText);
        dismiss.setTextColor(dismissColour);
        dismiss.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams dismissParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dismissParams.gravity = Gravity.END;
        box.addView(dismiss, dismissParams);

        dismiss.setOnClickListener(v -> {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            showItem(index + 1);
        });

        // Below the target when it is in the upper half of the window, above it otherwise.
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.leftMargin = pad;
        boxParams.rightMargin = pad;
        int decorHeight = decor.getHeight();
        if (item.target != null && decorHeight > 0) {
            int[] targetPos = new int[2];
            int[] decorPos = new int[2];
            item.target.getLocationInWindow(targetPos);
            decor.getLocationInWindow(decorPos);
            int top = targetPos[1] - decorPos[1];
            int bottom = top + item.target.getHeight();
            if (top + bottom < decorHeight) {
                boxParams.gravity = Gravity.TOP;
                boxParams.topMargin = bottom;
            } else {
                boxParams.gravity = Gravity.BOTTOM;
                boxParams.bottomMargin = Math.max(0, decorHeight - top);
            }
        } else {
            boxParams.gravity = Gravity.CENTER_VERTICAL;
        }
        overlay.addView(box, boxParams);

        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static final class Item {
        final View target;
        final String title;
        final String content;
        final String dismissText;

        Item(View target, String title, String content, String dismissText) {
            this.target = target;
            this.title = title;
            this.content = content;
            this.dismissText = dismissText;
        }
    }
}
