/*
 * Holds the shared drawing for the centered, tinted buttons. Implementers supply a drawable, four
 * colors, and their size and state. DefaultImpls.onDraw turns these into one centered, tinted
 * draw. getHeight, getWidth, isChecked and isEnabled are met by methods that View and
 * CompoundButton already provide.
 */
package cz.melleren.android.therminal.widgets;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public interface TintButton {

    final class DefaultImpls {
        // Tints the button drawable by its enabled and checked state and draws it centered.
        public static void onDraw(TintButton tintButton, Canvas canvas) {
            Drawable btnDrawable = tintButton.getBtnDrawable();
            if (btnDrawable != null) {
                Drawable wrap = DrawableCompat.wrap(btnDrawable);
                if (wrap != null) {
                    // When enabled, the tint is active if checked and inactive otherwise. When
                    // disabled, it is active-disabled if checked and disabled otherwise.
                    DrawableCompat.setTint(wrap, !tintButton.isEnabled() ? tintButton.isChecked() ? tintButton.getCOLOR_ACTIVE_DISABLED() : tintButton.getCOLOR_DISABLED() : tintButton.isChecked() ? tintButton.getCOLOR_ACTIVE() : tintButton.getCOLOR_INACTIVE());
                    int intrinsicHeight = wrap.getIntrinsicHeight();
                    int intrinsicWidth = wrap.getIntrinsicWidth();
                    int top = (tintButton.getHeight() - intrinsicHeight) / 2;
                    // A 24 by 24 drawable in a 48 by 48 view gets bounds (12, 12, 36, 36). An odd
                    // leftover pixel ends up on the right or bottom. A drawable larger than the
                    // view gets negative offsets.
                    int left = (tintButton.getWidth() - intrinsicWidth) / 2;
                    wrap.setBounds(left, top, intrinsicWidth + left, intrinsicHeight + top);
                    wrap.draw(canvas);
                }
            }
        }
    }

    Drawable getBtnDrawable();

    int getCOLOR_ACTIVE();

    int getCOLOR_ACTIVE_DISABLED();

    int getCOLOR_DISABLED();

    int getCOLOR_INACTIVE();

    int getHeight();

    int getWidth();

    boolean isChecked();

    boolean isEnabled();

    void onDraw(Canvas canvas);

    void setBtnDrawable(Drawable drawable);
}
