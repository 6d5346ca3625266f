/* Stand-in for Glide's RequestOptions (obfuscated as c.c.a.r.d): a transformation. The disk-cache
   strategy is accepted and dropped, since nothing is cached. */
package c.c.a.r;

import c.c.a.n.n.j;
import c.c.a.n.p.b.s;

public class d {

    /** The transformation (rounded corners), or null. */
    public s b;

    /** RequestOptions.bitmapTransform(transformation). */
    public static d a(s transformation) {
        d options = new d();
        options.b = transformation;
        return options;
    }

    /** diskCacheStrategy(strategy). */
    public d a(j strategy) {
        return this;
    }
}
