package com.elmemex.weather.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list of one row layout; subclasses fill a row in convert. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(View view, int position);
    }

    protected final Context context;
    private final List<T> list;
    private final int layoutId;
    private OnItemClickListener listener;
    private OnLongItemClickListener longListener;

    public BaseRecyclerAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setListent(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(OnLongItemClickListener longListener) {
        this.longListener = longListener;
    }

    protected abstract void convert(View itemView, T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
        view.setOnLongClickListener(v -> {
            if (longListener != null) longListener.onLongItemClick(v, holder.getAdapterPosition());
            return longListener != null;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        convert(holder.itemView, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
