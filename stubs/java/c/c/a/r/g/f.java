/* Stand-in for Glide's SimpleTarget (obfuscated as c.c.a.r.g.f): receives the loaded resource. */
package c.c.a.r.g;

import c.c.a.r.h.b_2;

public abstract class f {

    /** onResourceReady(resource, transition); the stand-in passes no transition (null). */
    public abstract void a(Object resource, b_2 transition);
}
