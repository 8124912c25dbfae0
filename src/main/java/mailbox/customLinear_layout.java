package mailbox;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout whose scrolling can be switched off, e.g. while a list reloads.
 */
public class customLinear_layout extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    // Built in field initialisers, where the context may still be null: it is not used.
    public customLinear_layout(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
