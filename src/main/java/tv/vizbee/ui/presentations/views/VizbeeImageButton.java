/*
 * An ImageButton with one constructor that passes context, attributes and default style attribute
 * straight through.
 */
package tv.vizbee.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class VizbeeImageButton extends ImageButton {
    public VizbeeImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
