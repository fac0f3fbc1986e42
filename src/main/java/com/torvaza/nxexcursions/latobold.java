/*
 * Text view that loads a bold font file from the app's assets in each of its three constructors,
 * so the face applies whether the view is built in code or inflated from a layout. Each
 * construction reads the font file again, and onDraw only defers to the parent.
 */
package com.torvaza.nxexcursions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class latobold extends AppCompatTextView {

    public latobold(final Context context) {
        super(context);
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "Oxygen-Bold.ttf");
        this.setTypeface(myCustomFont);
    }
    public latobold(final Context context, final AttributeSet attrs) {
        // The typeface is set after the XML attributes are applied, so it replaces any font the
        // layout sets.
        super(context, attrs);
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "Oxygen-Bold.ttf");
        this.setTypeface(myCustomFont);
    }

    public latobold(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), "Oxygen-Bold.ttf");
        this.setTypeface(myCustomFont);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
}
