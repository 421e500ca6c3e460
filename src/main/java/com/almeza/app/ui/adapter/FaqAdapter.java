/*
 * Shows FAQ entries as single-line titles in a RecyclerView and reports taps on a row to one
 * registered listener. The list passed to the constructor is kept by reference and only read:
 * getItemCount and binding index into it directly. Each new holder comes from createFaqViewHolder,
 * which gives it the listener set at that moment. So setOnItemClickListener must be called before
 * the first layout for every row to report clicks.
 */
package com.almeza.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeza.app.R;
import com.almeza.app.model.FaqItem;

import java.util.List;

/**
 *  FAQ列表适配器
 **/
public class FaqAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<FaqItem> faqs;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public OnItemClickListener listener = null;

    public FaqAdapter(Context context, List<FaqItem> faqs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.faqs = faqs;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaqViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createFaqViewHolder.
        bindFaqViewHolder((FaqViewHolder) holder, position);
    }

    public void bindFaqViewHolder(FaqViewHolder holder, int position) {
        holder.titleView.setText(faqs.get(position).title);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The second argument receives the view type from onCreateViewHolder; it goes unused because
     * all rows share one layout.
     */
    public FaqViewHolder createFaqViewHolder(ViewGroup parent, int position) {
        return new FaqViewHolder(inflater.inflate(R.layout.faqs_item, parent, false), listener);
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        OnItemClickListener listener;

        /**
         * Registering the holder on the row view sends every tap on the row into onClick, which
         * then turns it into an adapter position.
         */
        public FaqViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() 返回当前位置，无位置时为 -1
            int position = getAdapterPosition();
            // NO_POSITION means the holder has no current position, as after removal during a layout
            // pass; such clicks are dropped.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }
}
