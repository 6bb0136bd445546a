// Stand-in for androidx.core's ContextCompat, which is served only as an AAR that a plain Maven
// build can't put on its classpath. It hands on to the platform's Context.getDrawable.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
