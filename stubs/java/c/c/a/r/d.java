/* Stand-in for Glide's RequestOptions (obfuscated as c.c.a.r.d): a transformation and a disk-cache strategy. */
package c.c.a.r;

import c.c.a.n.n.j;
import c.c.a.n.p.b.s;

public class d {

    /** The transformation (rounded corners), or null. */
    public s b;
    /** The disk-cache strategy; stored only, nothing is cached. */
    public j c;

    /** RequestOptions.bitmapTransform(transformation). */
    public static d a(s transformation) {
        d options = new d();
        options.b = transformation;
        return options;
    }

    /** diskCacheStrategy(strategy). */
    public d a(j strategy) {
        c = strategy;
        return this;
    }
}
