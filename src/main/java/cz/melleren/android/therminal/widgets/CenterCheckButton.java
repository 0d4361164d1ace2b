/*
 * Draws a checkbox as one drawable centered in a square view, tinted by its checked and enabled
 * state in place of the standard rendering. The constructor reads the two checked colors from XML
 * attributes, with resource defaults. The unchecked and disabled colors are looked up lazily from
 * resources. setButtonDrawable mirrors the drawable into btnDrawable, which
 * TintButton.DefaultImpls.onDraw then tints and centers.
 */
package cz.melleren.android.therminal.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import cz.melleren.android.therminal.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CenterCheckButton extends CheckBox implements TintButton {
    /**
     * Has no initializer, so a drawable stored by setButtonDrawable while the superclass
     * constructor runs is not reset when this constructor continues.
     */
    private Drawable btnDrawable;
    private final Lazy<Integer> colorDisabledLazy;
    private final int COLOR_ACTIVE;
    private final int COLOR_ACTIVE_DISABLED;
    /**
     * Resolved on the first getCOLOR_INACTIVE call and cached after that.
     */
    private final Lazy<Integer> colorInactiveLazy = LazyKt.lazy(new ColorInactive());

    private final class ColorInactive extends Lambda<Integer> implements Function0<Integer> {
        ColorInactive() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Integer invoke() {
            return Integer.valueOf(compute());
        }

        public final int compute() {
            return CenterCheckButton.this.getResources().getColor(R.color.white);
        }
    }

    private final class ColorDisabled extends Lambda<Integer> implements Function0<Integer> {
        ColorDisabled() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Integer invoke() {
            return Integer.valueOf(compute());
        }

        public final int compute() {
            return CenterCheckButton.this.getResources().getColor(R.color.grey);
        }
    }

    public CenterCheckButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Lazy<Integer> disabled;
        disabled = LazyKt.lazy(new ColorDisabled());
        this.colorDisabledLazy = disabled;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CenterCheckButton, 0, 0);
        // Reads index 0 of the CenterCheckButton styleable array and falls back to the accent
        // color when that attribute is absent.
        this.COLOR_ACTIVE = obtainStyledAttributes.getColor(0, cz.melleren.android.therminal.UtilsKt.getColorCompat(context, R.color.colorAccent));
        // Reads index 1 and falls back to the disabledActiveRed color.
        this.COLOR_ACTIVE_DISABLED = obtainStyledAttributes.getColor(1, cz.melleren.android.therminal.UtilsKt.getColorCompat(context, R.color.disabledActiveRed));
        // Both colors are read before this point, because a recycled TypedArray must not be read
        // again.
        obtainStyledAttributes.recycle();
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public Drawable getBtnDrawable() {
        return this.btnDrawable;
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public int getCOLOR_ACTIVE() {
        return this.COLOR_ACTIVE;
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public int getCOLOR_ACTIVE_DISABLED() {
        return this.COLOR_ACTIVE_DISABLED;
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public int getCOLOR_DISABLED() {
        return this.colorDisabledLazy.getValue();
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public int getCOLOR_INACTIVE() {
        return this.colorInactiveLazy.getValue();
    }

    @Override // android.widget.CompoundButton, android.widget.TextView, android.view.View
    public void onDraw(Canvas canvas) {
        // The layout editor keeps the standard checkbox look. At run time super.onDraw is never
        // called, so only the tinted, centered drawable is painted.
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            TintButton.DefaultImpls.onDraw(this, canvas);
        }
    }

    // Measures with the width spec for both dimensions so the view stays square.
    @Override // android.widget.TextView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public void setBtnDrawable(Drawable drawable) {
        this.btnDrawable = drawable;
    }

    @Override // android.widget.CompoundButton
    public void setButtonDrawable(Drawable drawable) {
        // Runs the framework setter first, then mirrors the same drawable for onDraw. A null
        // drawable makes onDraw paint nothing.
        super.setButtonDrawable(drawable);
        setBtnDrawable(drawable);
    }
}
