/* Stand-in for androidsvg's SVGParser (obfuscated as c.d.a.i), only its attribute-name enum: a handful of
   SVG attributes, anything else is UNSUPPORTED. */
package c.d.a;

public class i {

    public enum g {
        x, y, width, height, d, fill, stroke, stroke_width, transform, viewBox, UNSUPPORTED;

        /** The attribute with this XML local name ("stroke-width" is stroke_width). */
        public static g a(String localName) {
            for (g attribute : values()) {
                if (attribute != UNSUPPORTED && attribute.name().equals(localName.replace('-', '_'))) {
                    return attribute;
                }
            }
            return UNSUPPORTED;
        }
    }
}
