/*
 * Shows Translation items in a RecyclerView. Each row has the translated text, an optional
 * description and a language label, which is looked up by locale in the given list of languages.
 * The holder's bind fills a row from the item at its position. Taps on the image and on the share
 * button go to the optional listener as onItemClick and onShareClick, each with the bound
 * translation.
 */
package be.dordelia.fact.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.models.Language;
import be.dordelia.fact.models.Translation;

import java.util.ArrayList;
import java.util.List;

public class TranslationsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Translation> mValues;
    /**
     * Searched on every bind to turn an item's locale into a readable label.
     */
    private final List<Language> languages;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public TranslationsAdapter(List<Translation> items, ArrayList<Language> languages) {
        this.mValues = items;
        this.languages = languages;
    }

    public TranslationsAdapter(List<Translation> items, ArrayList<Language> languages, OnItemClickListener listener) {
        this.mValues = items;
        this.languages = languages;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TranslationViewHolder vh = (TranslationViewHolder) holder;
        final Translation item = mValues.get(position);
        vh.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_translation, parent, false);
        return new TranslationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    public class TranslationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView translationView, descriptionView, languageView;
        private ImageView imageView;
        private Translation item;
        private Button shareButton;

        public TranslationViewHolder(View view) {
            super(view);

            translationView = view.findViewById(R.id.textView);
            descriptionView = view.findViewById(R.id.textView4);
            languageView = view.findViewById(R.id.textView5);
            imageView = view.findViewById(R.id.imageView2);
            shareButton = view.findViewById(R.id.button);

            // Only the image reports onItemClick; the row itself has no click handler here.
            imageView.setOnClickListener(this);
        }

        public void bind(final Translation item) {
            this.item = item;

            translationView.setText(item.getTranslation());

            String language = "";

            // The loop does not stop at a match, so if two languages share a locale the last one
            // wins, and with no match the label stays empty. For example, locale "nl" with native
            // title "Nederlands" and name "Dutch" gives "Nederlands - Dutch".
            for (Language l : languages) {
                if (l.getLocale().equals(item.getLocale())) {
                    language = l.getNativeTitle() + " - " + l.getName();
                }
            }

            languageView.setText(language);

            // Null and empty descriptions are treated alike; INVISIBLE hides the text but keeps
            // its space in the layout.
            if (item.getTextDescription() != null && !item.getTextDescription().equals("")) {
                descriptionView.setText(item.getTextDescription());
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.INVISIBLE);
            }

            // The share handler is set again on each bind and reads this.item when tapped, so
            // after recycling it reports the translation now shown, not an earlier one.
            shareButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onShareClick(view, this.item);
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, item);
            }
        }

    }

    /**
     * Both methods must be implemented; a null listener silences both.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Translation item);

        void onShareClick(View view, Translation item);
    }
}
