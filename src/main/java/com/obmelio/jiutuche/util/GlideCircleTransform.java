/*
 * Republishes com.cytador.widget.GlideCircleTransform in this package, adding nothing beyond the
 * Context constructor.
 */
package com.obmelio.jiutuche.util;

import android.content.Context;

public class GlideCircleTransform extends com.cytador.widget.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
