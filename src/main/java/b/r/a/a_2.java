package b.r.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract base with a shared DataSetObservable; only a(), a(View, Object) and a(ViewGroup, int,
 * Object) must be overridden.
 */
public abstract class a_2 {
    public final DataSetObservable a = new DataSetObservable();

    public abstract int a();
    public abstract boolean a(View view, Object object);

    public void a(ViewGroup container) {
    }

    public abstract void a(ViewGroup container, int position, Object object);

    public void b(ViewGroup container, int position, Object object) {
    }

    public void b(ViewGroup container) {
    }

    public int b() {
        // Returns -1 unless a subclass overrides it.
        return -1;
    }

    public CharSequence c() {
        return null;
    }

    public float d(){
        // Returns 1.f unless a subclass overrides it.
        return 1.f;
    }

    public void a(DataSetObserver observer) {
        synchronized (this) {
        }
    }

    public void e() {
    }

    public Parcelable f() {
        return null;
    }
}
