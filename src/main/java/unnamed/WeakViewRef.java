/*
 * Weakly holds a View or WebView so the view can still be garbage collected.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WeakViewRef extends WeakReference {
    public WeakViewRef(View view) {
        super(view);
    }

    public WeakViewRef(WebView webView) {
        super(webView);
    }
}
