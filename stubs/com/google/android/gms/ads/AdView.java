/* Stand-in for the ads SDK (an ad service, not rebuilt): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place; a request loads nothing. */
public class AdView extends View {
    public d.c.b.a.a.e_2 lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(d.c.b.a.a.e_2 request) {
        lastRequest = request;
    }
}
