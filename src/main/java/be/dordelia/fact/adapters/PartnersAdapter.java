/*
 * Lists Partner items in a RecyclerView, showing only an image for each one, taken from the app's
 * drawable resources by the name the partner holds. onBindViewHolder passes the item at the
 * position to the holder's bind. A tap on a row reports that bound partner to the optional
 * listener.
 */
package be.dordelia.fact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.models.Partner;

import com.bumptech.glide.Glide;

import java.util.List;

public class PartnersAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read by position; a null list makes getItemCount return 0.
     */
    private final List<Partner> mValues;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public PartnersAdapter(List<Partner> items) {
        this.mValues = items;
    }

    public PartnersAdapter(List<Partner> items, OnItemClickListener listener) {
        this.mValues = items;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PartnerViewHolder vh = (PartnerViewHolder) holder;
        final Partner item = mValues.get(position);
        vh.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_partner, parent, false);
        return new PartnerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    public class PartnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout viewForeground;
        private ImageView imageView;

        private Partner item;

        public PartnerViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageView);

            // The holder listens on the whole row, so a tap anywhere on it reaches onClick.
            view.setOnClickListener(this);
        }

        public void bind(final Partner item) {
            this.item = item;

            // the partner image is a drawable resource looked up by name
            final Context context = imageView.getContext();
            // The name must match a drawable resource exactly, without its extension;
            // getIdentifier returns 0 when none matches.
            final int id = context.getResources().getIdentifier(item.getImage(), "drawable", context.getPackageName());
            // fitCenter scales the whole image into the view without cropping.
            Glide.with(context)
                    .load(id)
                    .fitCenter()
                    .into(imageView);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, for example after the one-argument constructor, taps are
            // ignored.
            if (listener != null) {
                listener.onItemClick(view, item);
            }
        }
    }


    /**
     * Single callback that receives the partner bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Partner item);
    }
}
