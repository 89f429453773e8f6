/*
 * Context wrapper that carries Glide's shared components to request code and hands out one default
 * RequestOptions, built lazily from the stored factory. The constructor keeps only the application
 * context, so an activity passed in is not retained through this wrapper.
 */
package app.json.annotation;

import android.content.Context;
import android.content.ContextWrapper;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTargetFactory;

import java.util.List;
import java.util.Map;

public class GlideContext extends ContextWrapper {
    public static final TransitionOptions<?, ?> k = new GenericTransitionOptions<>();
    public RequestOptions j;
    public final ArrayPool a;
    public final Registry b;
    public final ImageViewTargetFactory c;
    public final Glide.RequestOptionsFactory d;
    public final List<RequestListener<Object>> e;
    public final Map<Class<?>, TransitionOptions<?, ?>> f;
    public final Engine g;
    public final boolean h;
    public final int i;

    /**
     * The check and the assignment run under the lock on this object, so concurrent first calls
     * build just one instance. lock() makes the cached options immutable in Glide, so a caller
     * that wants changes must copy them first.
     */
    public RequestOptions a() {
        synchronized (this) {
            // Created once from the factory, then cached
            if (j == null) {
                RequestOptions created = d.build();
                created.lock();
                j = created;
            }
            return j;
        }
    }

    public GlideContext(Context context, ArrayPool a, Registry b, ImageViewTargetFactory c, Glide.RequestOptionsFactory d, Map<Class<?>, TransitionOptions<?, ?>> f,
            List<RequestListener<Object>> e, Engine g, boolean h, int i) {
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
