/*
 * Shows a RecyclerView list of CombinedTranslation items. Each row pairs a primary and a secondary
 * translation with either an image or two text descriptions, and gets a background tint chosen
 * from the item's type. onCreateViewHolder inflates a row and, if no activity was given, takes it
 * from the parent's context. onBindViewHolder hands the item at that position to the holder's
 * bind, which fills the views and loads images with Glide through that activity. Clicks on the row
 * and on the two sound icons go to the optional OnItemClickListener, together with the bound item.
 */
package be.dordelia.fact.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.helpers.FileUtils;
import be.dordelia.fact.models.CombinedTranslation;
import be.dordelia.fact.models.CombinedTranslationType;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;

import java.io.File;
import java.util.List;

public class CombinedTranslationsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, read by position; getItemCount shows a null list as empty, but
     * onBindViewHolder indexes it directly.
     */
    private final List<CombinedTranslation> mValues;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Sets no listener, so clicks are dropped until setListener is called; images load through
     * the activity that shows the list.
     */
    public CombinedTranslationsAdapter(List<CombinedTranslation> items) {
        this.mValues = items;
    }

    /**
     * Used for image loading and resources in bind. It is set by the three-argument constructor
     * or, if still null, on the first onCreateViewHolder, so it is filled before any row is bound
     * through onBindViewHolder.
     */
    private Activity activity;

    public CombinedTranslationsAdapter(Activity activity, List<CombinedTranslation> items, OnItemClickListener listener) {
        this.mValues = items;
        this.listener = listener;
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CombinedTranslationViewHolder vh = (CombinedTranslationViewHolder) holder;
        final CombinedTranslation item = mValues.get(position);
        vh.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (activity == null) {
            activity = (Activity) parent.getContext();
        }
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_combinedtranslation, parent, false);
        return new CombinedTranslationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    public class CombinedTranslationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView, sound1, sound2;
        private TextView primary, secundary, primaryDescription, secundaryDescription;
        public ConstraintLayout view_foreground;

        private CombinedTranslation item;

        public CombinedTranslationViewHolder(View view) {
            super(view);

            primary = view.findViewById(R.id.primary);
            primaryDescription = view.findViewById(R.id.primaryDescription);
            secundary = view.findViewById(R.id.secundary);
            secundaryDescription = view.findViewById(R.id.secundaryDescription);
            imageView = view.findViewById(R.id.imageView);
            sound1 = view.findViewById(R.id.sound1);
            sound2 = view.findViewById(R.id.sound2);
            view_foreground = view.findViewById(R.id.view_foreground);

            // The whole row and both sound icons share this holder as their click handler.
            view.setOnClickListener(this);

            sound1.setOnClickListener(this);
            sound2.setOnClickListener(this);


        }

        public void bind(final CombinedTranslation item) {
            // Rows are recycled, so every bind first restores the state with the image visible and
            // the descriptions hidden, which the description branch below changes.
            imageView.setVisibility(View.VISIBLE);
            primaryDescription.setVisibility(View.GONE);
            secundaryDescription.setVisibility(View.GONE);

            this.item = item;

            primary.setText(item.getPrimary().getTranslation());

            // Without a secondary translation, the primary text is shown on both lines.
            if(item.getSecundary() != null) {
                secundary.setText(item.getSecundary().getTranslation());
            } else {
                secundary.setText(item.getPrimary().getTranslation());
            }

            // An image takes precedence over text descriptions. The descriptions are shown only
            // when there is no image and both sides have one; otherwise a placeholder drawable is
            // loaded.
            if (item.getPrimary().getImage() != null) {

                if (item.getPrimary().getImageType().equals("icon")) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // images are stored in the data dir under their file name only
                String path = FileUtils.getDataDir(activity).getAbsolutePath();
                // Only the last path segment is kept, so "images/words/cat.png" becomes "cat.png",
                // which is then looked up in the data dir.
                String[] split = item.getPrimary().getImage().split("/");
                String file = split[split.length -1];
                File f = new File(path, file);

                // Any path containing ".svg" goes through the vector loader; all other formats go
                // straight to Glide.
                if (item.getPrimary().getImage().contains(".svg")) {
                    GlideToVectorYou
                            .justLoadImage(activity, Uri.fromFile(f),
                                    imageView);
                } else {
                    Glide.with(activity).load(f).into(imageView);
                }
            } else if(item.getPrimary().getTextDescription() != null && item.getSecundary() != null && item.getSecundary().getTextDescription() != null){
                primaryDescription.setText(item.getPrimary().getTextDescription());
                secundaryDescription.setText(item.getSecundary().getTextDescription());

                imageView.setVisibility(View.GONE);

                primaryDescription.setVisibility(View.VISIBLE);
                secundaryDescription.setVisibility(View.VISIBLE);
            } else {
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.placeholder)).into(imageView);
            }

            // NONE gives a white row, CORRECT gives one tint and any other type a second tint. The
            // colour is set on every bind, so recycled rows don't keep an old one.
            if (item.type == CombinedTranslationType.NONE) {
                view_foreground.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (item.type == CombinedTranslationType.CORRECT) {
                view_foreground.setBackgroundColor(Color.parseColor("#33408c52"));
            } else {
                view_foreground.setBackgroundColor(Color.parseColor("#33ff2600"));
            }
        }

        @Override
        public void onClick(View view) {
            // One listener serves the row and both sound icons, and the clicked view decides which
            // callback receives the bound item. With no listener set, the click is ignored.
            if (view.equals(sound1)) {
                if (listener != null) {
                    listener.onItemClickSound1(view, item);
                }
            } else if (view.equals(sound2)) {
                if (listener != null) {
                    listener.onItemClickSound2(view, item);
                }
            } else {
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        }
    }


    /**
     * Callbacks for a tap on the row and on each sound icon; all three receive the item bound at
     * click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, CombinedTranslation item);
        void onItemClickSound1(View view, CombinedTranslation item);
        void onItemClickSound2(View view, CombinedTranslation item);
    }
}
