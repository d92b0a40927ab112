// Stand-in for the unserved androidx.databinding runtime: an ArrayList that tells its list
// callbacks what each change did.
package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only add, addAll and clear notify here. The library's list also notifies on indexed add, remove,
 * set and removeRange, which this stub passes to ArrayList silently.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private transient List<OnListChangedCallback> listeners;

    @Override
    public synchronized void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public synchronized void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        notifyInserted(size() - 1, 1);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int oldSize = size();
        boolean added = super.addAll(collection);
        if (added) {
            notifyInserted(oldSize, size() - oldSize);
        }
        return added;
    }

    @Override
    public void clear() {
        int oldSize = size();
        super.clear();
        if (oldSize != 0) {
            List<OnListChangedCallback> current = snapshot();
            if (current != null) {
                for (OnListChangedCallback listener : current) {
                    listener.onItemRangeRemoved(this, 0, oldSize);
                }
            }
        }
    }

    private void notifyInserted(int start, int count) {
        List<OnListChangedCallback> current = snapshot();
        if (current != null) {
            for (OnListChangedCallback listener : current) {
                listener.onItemRangeInserted(this, start, count);
            }
        }
    }

    private synchronized List<OnListChangedCallback> snapshot() {
        return listeners;
    }
}
