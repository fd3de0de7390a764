package unnamed;

import android.util.LruCache;

public class DrawableCache<K, V> extends LruCache<K, V> {
    public DrawableCache(int maxSize) {
        super(maxSize);
    }
}
