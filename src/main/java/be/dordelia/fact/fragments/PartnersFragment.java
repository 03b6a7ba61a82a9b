/*
 * Lists partner organisations in a two-column grid and opens a partner's web address when its tile
 * is tapped. onCreateView rebuilds the partner list, binds the RecyclerView and hands the list to
 * a PartnersAdapter. The fragment registers itself as the adapter's click listener, so taps come
 * back through onItemClick.
 */
package be.dordelia.fact.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.dordelia.fact.R;
import be.dordelia.fact.adapters.PartnersAdapter;
import be.dordelia.fact.models.Partner;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's item click listener, set in onCreateView.
 */
public class PartnersFragment extends Fragment implements PartnersAdapter.OnItemClickListener {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private PartnersAdapter adapter;
    /**
     * This one list instance is passed to each adapter that onCreateView creates.
     */
    List<Partner> partners = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partners, container, false);

        // The second argument is the URL opened on tap. The list goes to the adapter in this
        // order, filled anew each time the view is made.
        partners.clear();
        partners.add(new Partner("interreg", "https://www.interreg-fwvl.eu"));
        partners.add(new Partner("efro", "https://www.efro-projecten.be"));
        // This entry has no URL, so tapping it does nothing because onItemClick returns early.
        partners.add(new Partner("europa", null));
        partners.add(new Partner("wvl", "https://www.west-vlaanderen.be"));
        partners.add(new Partner("vdab", "https://www.vdab.be"));
        partners.add(new Partner("forem", "https://www.leforem.be"));
        partners.add(new Partner("wal", "https://www.wallonie.be/fr"));
        partners.add(new Partner("pom", "http://pomwvl.be"));
        partners.add(new Partner("ligo", "https://www.ligo.be"));
        partners.add(new Partner("fedasil", "https://www.fedasil.be"));
        partners.add(new Partner("rk", "https://www.rodekruis.be"));
        partners.add(new Partner("ee", "https://www.eedk.fr"));
        partners.add(new Partner("ml", "http://www.missionlocaledouaisis.com"));
        partners.add(new Partner("refuinterim", "https://www.refuinterim.be"));
        partners.add(new Partner("docatlas", "https://www.provincieantwerpen.be/aanbod/dese/docatlas/documentatiecentrum-atlas.html"));
        partners.add(new Partner("ifapme", "https://www.ifapme.be"));
        partners.add(new Partner("eduplus", "https://www.eduplus.be"));
        partners.add(new Partner("bb", "https://www.boerenbond.be"));
        partners.add(new Partner("mtech", "https://mtechplus.be"));
        partners.add(new Partner("vorm", "https://vorm-dc.be"));
        partners.add(new Partner("makkie", "https://www.makkie.be"));
        partners.add(new Partner("alimento", "https://www.alimento.be"));
        partners.add(new Partner("forma", "https://vlaanderen.horecaforma.be"));
        partners.add(new Partner("woodwize", "https://woodwize.be"));
        partners.add(new Partner("constructiv", "https://www.constructiv.be"));
        partners.add(new Partner("icuro", "https://www.zorgneticuro.be"));
        partners.add(new Partner("travi", "https://travi.be"));

        // Binding must come before recycler is used below, since it is null until then.
        ButterKnife.bind(this, view);
        adapter = new PartnersAdapter(partners);
        // Without this the adapter has no listener and taps never reach onItemClick.
        adapter.setListener(this);
        recycler.setAdapter(adapter);
        // A span count of 2 lays the tiles out two per row.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        return view;
    }

    @Override
    public void onItemClick(View view, Partner partner) {
        // Skips partners without an address instead of parsing a null string.
        if(partner.getUrl() == null) {
            return;
        }
        // ACTION_VIEW with a web URI lets the system pick an app able to show it; startActivity
        // throws ActivityNotFoundException if none is installed.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partner.getUrl()));
        startActivity(browserIntent);
    }
}
