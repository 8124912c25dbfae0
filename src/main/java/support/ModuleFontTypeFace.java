package support;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the module grids' titles; the platform's own faces.
 */
public class ModuleFontTypeFace {

    public ModuleFontTypeFace(Context context) {
    }

    public Typeface getHeaderTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getSubheaderTypeface() {
        return Typeface.DEFAULT;
    }
}
