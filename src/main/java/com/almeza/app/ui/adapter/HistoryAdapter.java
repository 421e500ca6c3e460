/*
 * Renders history entries in a list adapter, choosing an icon for each entry type and passing taps
 * and long presses to one listener as list positions. getView inflates a row only when no recycled
 * view is offered, attaches this adapter as both click handlers and caches the icon and title
 * views in a tag. On every call it stores the current position under R.id.position, so the shared
 * handlers can tell which row was touched.
 */
package com.almeza.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeza.app.R;
import com.almeza.app.model.HistoryEntry;

/**
 *  历史记录列表适配器
 **/
public class HistoryAdapter extends ArrayAdapter<HistoryEntry> implements View.OnClickListener, View.OnLongClickListener {
    LayoutInflater inflater;
    int layoutResId;

    public interface OnItemActionListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
    public OnItemActionListener listener = null;

    public HistoryAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Click handlers and the holder are attached only here, once per inflated row; recycled
        // views keep them.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);

            HistoryViewHolder holder = new HistoryViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(android.R.id.icon);
            holder.titleView = (TextView)convertView.findViewById(android.R.id.title);
            convertView.setTag(holder);
        }

        HistoryEntry entry = getItem(position);
        HistoryViewHolder holder = (HistoryViewHolder)convertView.getTag();

        // Type 1 gets the query icon; every other value, such as 0 or 2, falls back to the history
        // icon.
        switch (entry.type) {
            case 1:
                holder.iconView.setImageResource(R.drawable.ic_query);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.ic_history);
        }
        // Rewritten on each bind so a recycled row reports its new position, not the one it had
        // when first inflated.
        convertView.setTag(R.id.position, position);
        holder.titleView.setText(entry.text);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick((int) v.getTag(R.id.position));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick((int) view.getTag(R.id.position));
        }
        // Returning true consumes the long press, so the row does not also fire onClick for the
        // same gesture.
        return true;
    }

    public static class HistoryViewHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
