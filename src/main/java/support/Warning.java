/*
 * Builds a message panel in code and inserts it at the top of a given LinearLayout. show first
 * removes any panel it added before, so one Warning holds at most one panel. remove detaches the
 * panel and clears the reference. The Retry button forwards clicks to the callback given in the
 * constructor.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyririo.mapo_os.R;

/**
 * Shows a message at the top of a screen's root layout: a title and a description, and for type 2
 * (network error) a Retry button that calls the screen back. Type 1 is a plain notice.
 */
public class Warning {

    private final Context context;
    private final LinearLayout root;
    private final callback listener;
    /**
     * The panel currently in root, or null when none is shown.
     */
    private View view;

    public Warning(Context context, LinearLayout root, callback listener) {
        this.context = context;
        this.root = root;
        this.listener = listener;
    }

    public void show(String title, String description, int type) {
        remove();
        // 16 dp converted to pixels for the current density; at density 2.0 that is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setGravity(Gravity.CENTER);
        layout.addView(descriptionView);

        // Any type other than 2 gives a panel with title and description only.
        if (type == 2) {
            Button retry = new Button(context);
            retry.setText(R.string.warning_retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.retry();
                }
            });
            layout.addView(retry);
        }
        view = layout;
        // Index 0 places the panel above root's existing children.
        root.addView(view, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void remove() {
        // Calling remove when nothing is shown does nothing.
        if (view != null) {
            root.removeView(view);
            view = null;
        }
    }

    /**
     * Implemented by screens that can reload, such as teacher_list.
     */
    public interface callback {
        void retry();
    }
}
