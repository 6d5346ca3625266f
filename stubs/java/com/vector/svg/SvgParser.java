/* Stand-in for the com.vector.svg parser: hands the SVG on to androidsvg (com.caverock:androidsvg). */
package com.vector.svg;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class SvgParser {

    /** The boolean of the original API has no androidsvg counterpart and is ignored. */
    public SvgDocument parse(InputStream in, boolean flag) throws SVGParseException {
        return new SvgDocument(SVG.getFromInputStream(in));
    }
}
