package app.json.annotation;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;
import java.util.Map;

/**
 * Always holds the application context of the passed context, not the passed context itself.
 */
public class d_2 extends ContextWrapper {
    public static final l_2<?, ?> k = new a_2<>();
    public d.b.a.s.f_2 j;
    public final d.b.a.o.n.c0.b_2 a;
    public final i_2 b;
    public final d.b.a.s.j.f_2 c;
    public final b_2.a_2 d;
    public final List<d.b.a.s.e_2<Object>> e;
    public final Map<Class<?>, l_2<?, ?>> f;
    public final d.b.a.o.n.l_2 g;
    public final boolean h;
    public final int i;

    /**
     * Built once under the instance lock, so concurrent callers get the same object. Later calls
     * return the cached one without consulting d again.
     */
    public d.b.a.s.f_2 a() {
        synchronized (this) {
            // Created once from the factory, then cached
            if (j == null) {
                d.b.a.s.f_2 created = d.a();
                // Set before publishing to j, so no caller gets the object without it.
                created.u = true;
                j = created;
            }
            return j;
        }
    }

    /**
     * e and f are stored by reference, so later changes by the caller show through.
     */
    public d_2(Context context, d.b.a.o.n.c0.b_2 a, i_2 b, d.b.a.s.j.f_2 c, b_2.a_2 d, Map<Class<?>, l_2<?, ?>> f,
            List<d.b.a.s.e_2<Object>> e, d.b.a.o.n.l_2 g, boolean h, int i) {
        super(context.getApplicationContext());
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }
}
