/*
 * Binds ButtonItem entries into rows of the item_menu_button layout, applies the text and line
 * colors given at construction, and passes clicks and long presses to one
 * OnDrawerItemClickListener by adapter position.
 */
package core.app.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.app.R;
import com.myapp.wrap.config.ButtonItem;

import java.util.List;

/** RecyclerView adapter listing menu buttons (icon by drawable name, label, divider). */
public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.Holder> {
    private final Context context;
    private final List<ButtonItem> items;
    private final int textColor;
    private final int lineColor;
    /**
     * Null until setOnItemClickListener is called; until then clicks are ignored.
     */
    private OnDrawerItemClickListener listener;

    public DrawerMenuAdapter(Context context, List<ButtonItem> items, int textColor, int lineColor) {
        this.context = context;
        this.items = items;
        this.textColor = textColor;
        this.lineColor = lineColor;
    }

    public void setOnItemClickListener(OnDrawerItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_menu_button, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder h, int position) {
        ButtonItem item = items.get(position);
        int resId = 0;
        if (item.icon != null && !item.icon.isEmpty()) {
            // Looks up a drawable by name in this package: for example, icon "ic_home" yields the
            // id of R.drawable.ic_home. An unknown name gives 0, the same as an empty one.
            resId = context.getResources().getIdentifier(item.icon, "drawable", context.getPackageName());
        }
        // Each of the layout's views may be absent (findViewById gave null), so each is checked
        // before use.
        if (h.icon != null) {
            // Id 0 hides the icon with GONE, so the label takes its space.
            if (resId != 0) {
                h.icon.setImageResource(resId);
                h.icon.setVisibility(View.VISIBLE);
            } else {
                h.icon.setVisibility(View.GONE);
            }
        }
        if (h.label != null) {
            h.label.setText(item.label == null ? "" : item.label);
            h.label.setTextColor(textColor);
        }
        if (h.divider != null) {
            h.divider.setBackgroundColor(lineColor);
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because rows can move
                // without being rebound. NO_POSITION means the row is being removed or laid out.
                int pos = h.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) listener.onItemClick(v, pos);
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = h.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(v, pos);
                    // Consumes the long press only when a listener received it; returning false
                    // otherwise lets normal click handling go on.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final View divider;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.item_icon);
            label = v.findViewById(R.id.item_label);
            divider = v.findViewById(R.id.item_divider);
        }
    }
}
