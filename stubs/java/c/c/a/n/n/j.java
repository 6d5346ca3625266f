/* Stand-in for Glide's DiskCacheStrategy (obfuscated as c.c.a.n.n.j): the loader caches nothing, so the
   constant only names the option the callers pass. */
package c.c.a.n.n;

public class j {

    /** A disk-cache strategy constant (which one is not visible from the callers). */
    public static final j a = new j();
}
