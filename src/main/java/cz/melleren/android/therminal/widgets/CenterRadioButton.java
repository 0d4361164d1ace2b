/*
 * Draws a radio button as one drawable centered in a square view, tinted from four fixed color
 * resources rather than XML attributes. Each color sits behind its own lazy, which resolves the
 * resource on first request and then caches it. setButtonDrawable mirrors the drawable into
 * btnDrawable. onDraw hands everything to TintButton.DefaultImpls, which picks among the four
 * colors by enabled and checked state.
 */
package cz.melleren.android.therminal.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cz.melleren.android.therminal.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CenterRadioButton extends RadioButton implements TintButton {
    /**
     * Set only through setButtonDrawable or setBtnDrawable. While it is null, onDraw paints
     * nothing.
     */
    private Drawable btnDrawable;
    private final Lazy<Integer> colorActiveDisabledLazy;
    private final Lazy<Integer> colorActiveLazy;
    private final Lazy<Integer> colorDisabledLazy;
    private final Lazy<Integer> colorInactiveLazy;

    private final class ColorDisabled extends Lambda<Integer> implements Function0<Integer> {
        ColorDisabled() {
            // Arity 0, as a Function0 requires.
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Integer invoke() {
            return Integer.valueOf(compute());
        }

        public final int compute() {
            return CenterRadioButton.this.getResources().getColor(R.color.disabledBlue);
        }
    }

    private final class ColorInactive extends Lambda<Integer> implements Function0<Integer> {
        ColorInactive() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Integer invoke() {
            return Integer.valueOf(compute());
        }

        public final int compute() {
            return CenterRadioButton.this.getResources().getColor(R.color.inactiveBlue);
        }
    }

    private final class ColorActive extends Lambda<Integer> implements Function0<Integer> {
        ColorActive() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Integer invoke() {
            return Integer.valueOf(compute());
        }

        public final int compute() {
            return CenterRadioButton.this.getResources().getColor(R.color.activeBlue);
        }
    }

    private final class ColorActiveDisabled extends Lambda<Integer> implements Function0<Integer> {
        ColorActiveDisabled() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public Integer invoke() {
            return Integer.valueOf(compute());
        }

        public final int compute() {
            // Uses the same resource as ColorActive, so a checked button gets the same tint
            // whether it is enabled or disabled.
            return CenterRadioButton.this.getResources().getColor(R.color.activeBlue);
        }
    }

    public CenterRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Lazy<Integer> disabled;
        Lazy<Integer> inactive;
        Lazy<Integer> active;
        Lazy<Integer> activeDisabled;
        // Each lazy only wraps its lambda here. No resource is read until the matching getCOLOR_
        // getter is called.
        disabled = LazyKt.lazy(new ColorDisabled());
        this.colorDisabledLazy = disabled;
        inactive = LazyKt.lazy(new ColorInactive());
        this.colorInactiveLazy = inactive;
        active = LazyKt.lazy(new ColorActive());
        this.colorActiveLazy = active;
        activeDisabled = LazyKt.lazy(new ColorActiveDisabled());
        this.colorActiveDisabledLazy = activeDisabled;
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public Drawable getBtnDrawable() {
        return this.btnDrawable;
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public int getCOLOR_ACTIVE() {
        // Kotlin's default lazy synchronizes the first computation, and later calls return the
        // cached color.
        return this.colorActiveLazy.getValue();
    }

    @Override // cz.melleren.android.therminal.widgets.TintButton
    public int getCOLOR_ACTIVE_DISABLED() {
        return this.colorActiveDisabledLazy.getValue();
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
        // Unlike CenterCheckButton, there is no edit-mode fallback. super.onDraw is never called,
        // so neither the framework's button rendering nor the text is drawn.
        TintButton.DefaultImpls.onDraw(this, canvas);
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
        // Calls the framework setter before mirroring the drawable, so both hold the same
        // drawable. If this runs during the superclass constructor, the value survives because
        // btnDrawable has no initializer.
        super.setButtonDrawable(drawable);
        setBtnDrawable(drawable);
    }
}
