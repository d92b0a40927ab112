// Stand-in for the unserved androidx.databinding runtime: keeps a listener in a view's keyed tag.
package androidx.databinding.adapters;

import android.view.View;

public class ListenerUtil {
    /** Stores the listener under the id and returns the one stored before, if any. */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T oldValue = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return oldValue;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getListener(View view, int listenerResourceId) {
        return (T) view.getTag(listenerResourceId);
    }
}
