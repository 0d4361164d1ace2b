/*
 * Builds a square image button that only accepts presses starting inside its inscribed circle. It
 * tints its image white when enabled and grey when disabled. The tint goes on a compat-wrapped
 * drawable, created on the first setEnabled call and kept in drawableCompat.
 */
package cz.melleren.android.therminal.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.jvm.internal.Intrinsics;

public final class SquareImageButton extends ImageButton {
    private Drawable drawableCompat;

    public SquareImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final Drawable getDrawableCompat() {
        return this.drawableCompat;
    }

    // Measures with the width spec for both dimensions so the view stays square.
    @Override // android.widget.ImageView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    // A press that starts outside the inscribed circle is not handled.
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent != null ? motionEvent.getX() : 0.0f;
        float y = motionEvent != null ? motionEvent.getY() : 0.0f;
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // In a 100 by 100 view the center is (50, 50) and the radius is 50. A down at (95, 95)
        // lies about 63.6 away, so false is returned and the rest of that gesture is not
        // delivered. A down at (60, 60) goes to super. Only ACTION_DOWN is filtered, and a null
        // event always reaches super.
        return !(Math.sqrt(((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY))) < getWidth() / 2) && motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN ? false : super.onTouchEvent(motionEvent);
    }

    public final void setDrawableCompat(Drawable drawable) {
        this.drawableCompat = drawable;
    }

    @Override // android.view.View
    public void setEnabled(boolean z) {
        if (this.drawableCompat == null) {
            // Wraps the current image only once; later setEnabled calls tint this same wrapper.
            this.drawableCompat = DrawableCompat.wrap(getDrawable());
        }
        Drawable drawable = this.drawableCompat;
        Intrinsics.checkNotNull(drawable);
        Context context = getContext();
        DrawableCompat.setTint(drawable, UtilsKt.getColor(context, z));
        super.setEnabled(z);
    }
}
