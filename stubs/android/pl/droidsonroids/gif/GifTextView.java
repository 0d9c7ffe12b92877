// Stand-in for GifTextView: a plain TextView showing the drawables it is given (background, compound
// drawables) as still images; the animated-GIF decoder is native code that cannot run on the JVM.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
