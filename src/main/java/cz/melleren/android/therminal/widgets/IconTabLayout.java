/*
 * Builds a tab strip of icon-only tabs. The constructor hides the selection indicator by giving it
 * a fully transparent color. setup rebuilds all tabs from a list of drawables.
 */
package cz.melleren.android.therminal.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import cz.melleren.android.therminal.R;

import java.util.Iterator;
import java.util.List;

public final class IconTabLayout extends TabLayout {
    public IconTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSelectedTabIndicatorColor(0);
    }

    public final void setup(List<? extends Drawable> icons) {
        removeAllTabs();
        // Adds one tab per icon in list order, inflating the tab layout before setting the icon.
        // An empty list leaves no tabs.
        Iterator<? extends Drawable> it = icons.iterator();
        while (it.hasNext()) {
            TabLayout.Tab newTab = newTab();
            newTab.setCustomView(R.layout.tab);
            newTab.setIcon(it.next());
            addTab(newTab);
        }
    }
}
