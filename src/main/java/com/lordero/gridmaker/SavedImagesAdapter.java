/*
 * Backs a RecyclerView with a list of image file paths. Each cell is a full-width ImageView built
 * in code and filled on bind by decoding its path through ImageLoader. A tap hands the tapped view
 * and the holder's current adapter position to the listener given to setOnItemClickListener.
 */
package com.lordero.gridmaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** One cell per saved image, showing it; a tap reports the cell's position. */
public class SavedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private final List<String> paths;
    /**
     * Must be set before the first tap, because the click handler calls it directly.
     */
    private OnItemClickListener listener;

    public SavedImagesAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAdjustViewBounds(true);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        // The position is read at click time, not captured at bind time, so it stays right after
        // items move. It can be RecyclerView.NO_POSITION while the item is being removed.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Decodes the whole file at full size on every bind; nothing is kept between binds.
        ImageLoader.with(context).load(paths.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
