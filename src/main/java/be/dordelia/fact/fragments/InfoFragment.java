/*
 * Shows the bundled help page: onCreateView inflates the info layout, binds webView through
 * ButterKnife and loads help.html from the app's assets folder.
 */
package be.dordelia.fact.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import be.dordelia.fact.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class InfoFragment extends Fragment {

    @BindView(R.id.webView)
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Binding must happen before loadUrl, or webView is still null.
        ButterKnife.bind(this, view);
        webView.loadUrl("file:///android_asset/help.html");

        return view;
    }

}
