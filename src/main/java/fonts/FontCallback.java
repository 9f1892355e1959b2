package fonts;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.sync.DispatchRunnable;

/** Told when a requested font has loaded. */
public abstract class FontCallback {
    public abstract void onFontLoaded(Typeface typeface);

    /** Calls onFontLoaded on the handler's thread, or the main thread when handler is null. */
    public final void callbackSuccessAsync(Typeface typeface, Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new DispatchRunnable(14, this, typeface));
    }
}
