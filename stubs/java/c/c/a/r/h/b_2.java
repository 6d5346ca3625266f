/* Stand-in for Glide's Transition (obfuscated as c.c.a.r.h.b_2): no instance is made, the loader
   passes null. */
package c.c.a.r.h;

public interface b_2 {
}
