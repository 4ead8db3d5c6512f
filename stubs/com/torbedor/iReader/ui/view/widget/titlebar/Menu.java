/* Stand-in for the host app's title-bar menu item: it makes its own view. */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

public abstract class Menu {
    public abstract View getMenuView();
}
