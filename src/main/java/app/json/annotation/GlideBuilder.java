/*
 * Holds Glide configuration in public mutable fields that other code fills in. It has no methods,
 * so nothing here checks or combines the values, and fields without an initializer start as null,
 * false or zero.
 */
package app.json.annotation;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

public final class GlideBuilder {
    public com.bumptech.glide.load.engine.Engine b;
    public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool c;
    public com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool d;
    public com.bumptech.glide.load.engine.cache.MemoryCache e;
    public com.bumptech.glide.load.engine.executor.GlideExecutor f;
    public com.bumptech.glide.load.engine.executor.GlideExecutor g;
    public com.bumptech.glide.load.engine.cache.DiskCache.Factory h;
    public com.bumptech.glide.load.engine.cache.MemorySizeCalculator i;
    public com.bumptech.glide.manager.ConnectivityMonitorFactory j;
    public com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory m;
    public com.bumptech.glide.load.engine.executor.GlideExecutor n;
    public boolean o;
    public List<com.bumptech.glide.request.RequestListener<Object>> p;
    public boolean q;
    public boolean r;
    /**
     * Final and created empty, so entries are added to this one ArrayMap rather than the map being
     * replaced.
     */
    public final Map<Class<?>, TransitionOptions<?, ?>> a = new ArrayMap<>();
    public int k = 4;
    /**
     * The default factory builds a fresh RequestOptions on every call, so callers never share an
     * instance.
     */
    public Glide.RequestOptionsFactory l = new Glide.RequestOptionsFactory() {
        @Override
        public RequestOptions build() {
            return new RequestOptions();
        }
    };
}
