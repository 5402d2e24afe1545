/*
 * RecyclerView adapter for an equalizer list: each row is inflated from the item_equalizer layout,
 * and its holder gets its text view injected by ButterKnife. The row count follows the items list,
 * and a null list yields zero rows.
 */
package com.elmeno.app.musicplayer.equalizer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;

import java.util.List;

public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.ViewHolder> {

    private List<String> items;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_equalizer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.equalizerText)
        TextView equalizerText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills equalizerText by binding this holder against the freshly inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
