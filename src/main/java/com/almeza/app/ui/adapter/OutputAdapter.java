/*
 * Displays ping and traceroute results in a RecyclerView, with one row layout per result kind and
 * a shared click listener. Each HostItem's type picks the view type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the title, plus a summary line for traceroute
 * rows. addItem and clear change the list given to the constructor in place and then ask the
 * RecyclerView to rebind everything. The listener is copied into each holder when the holder is
 * created, so it must be set before rows are laid out.
 */
package com.almeza.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeza.app.R;
import com.almeza.app.model.HostItem;

import java.util.List;

/**
 *  输出列表适配器
 **/
public class OutputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<HostItem> items;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public OnItemClickListener listener = null;

    public OutputAdapter(Context context, List<HostItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field is used unchanged as the view type: 0 selects the ping layout and
        // 1 the traceroute layout in onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View pingItem = inflater.inflate(R.layout.output_ping_item, parent, false);
                viewHolder = new PingViewHolder(pingItem, listener);
                break;
            case 1:
                View tracerouteItem = inflater.inflate(R.layout.output_traceroute_item, parent, false);
                viewHolder = new TracerouteViewHolder(tracerouteItem, listener);
                break;
            default:
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses what to fill by holder class rather than by view type. Neither holder class
        // extends the other, so the order of the checks does not change the result.
        if (holder instanceof TracerouteViewHolder) {
            ((TracerouteViewHolder) holder).titleView.setText(items.get(position).title);
            ((TracerouteViewHolder) holder).summaryView.setText(items.get(position).summary);
        } else if (holder instanceof PingViewHolder) {
            ((PingViewHolder) holder).titleView.setText(items.get(position).title);
        }
    }

    public void addItem(HostItem item) {
        items.add(item);
        // A full data-set change rebinds all visible rows, not only the appended one.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        // A null list counts as empty, as does a list with no entries.
        return items == null || items.size() == 0;
    }

    public static class TracerouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView summaryView;
        OnItemClickListener listener;

        /**
         * Looks up both a title and a summary view, so the traceroute layout must contain views
         * with android.R.id.title and android.R.id.summary.
         */
        public TracerouteViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
            summaryView = (TextView) itemView.findViewById(android.R.id.summary);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() 返回当前位置，无位置时为 -1
            int position = getAdapterPosition();
            // NO_POSITION means no current position; the click is ignored then.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

    public static class PingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        OnItemClickListener listener;

        /**
         * Ping rows need only a title view with android.R.id.title.
         */
        public PingViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() 返回当前位置，无位置时为 -1
            int position = getAdapterPosition();
            // NO_POSITION means no current position; the click is ignored then.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }
}
