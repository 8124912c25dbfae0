/*
 * Maps each text role to a built-in Typeface: bold for header and subheader, regular for
 * description and tag.
 */
package support;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the screens' text roles; the platform's own faces.
 */
public class FontTypeface {

    /**
     * The context is neither stored nor read.
     */
    public FontTypeface(Context context) {
    }

    public Typeface getHeaderTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getSubheaderTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public Typeface getDescriptionTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getTagTypeface() {
        return Typeface.DEFAULT;
    }
}
