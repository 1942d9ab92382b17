package core.app.ui.drawer;

import android.view.View;

/** Click callbacks for the drawer (and dropdown) menu list. */
public interface OnDrawerItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
