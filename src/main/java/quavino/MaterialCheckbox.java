package quavino;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Checkbox of the file picker list.
 */
public class MaterialCheckbox extends CheckBox {

    public MaterialCheckbox(Context context) {
        super(context);
    }

    public MaterialCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
