/*
 * LinearLayoutManager with the default vertical orientation and, unlike
 * mailbox.customLinear_layout, no scroll switch.
 */
package transport;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout.
 */
public class customLinear_layout extends LinearLayoutManager {

    public customLinear_layout(Context context) {
        super(context);
    }
}
