// Stand-in for the unserved androidx.databinding runtime: an Observable that keeps its callbacks
// and notifies them on the calling thread.
package androidx.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseObservable implements Observable {
    private transient List<OnPropertyChangedCallback> callbacks;

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        }
        callbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /** Notifies that every property changed (field id 0). */
    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> current;
        synchronized (this) {
            current = callbacks;
        }
        if (current != null) {
            for (OnPropertyChangedCallback callback : current) {
                callback.onPropertyChanged(this, fieldId);
            }
        }
    }
}
