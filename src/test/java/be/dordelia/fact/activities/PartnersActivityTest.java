/*
 * PartnersActivity and WebViewActivity are each built from a plain intent after a package-manager
 * lookup confirms the manifest declares them. The tests check that the partners screen hosts a
 * PartnersFragment listing 27 partners and that the web screen inflates a WebView. A second test
 * detaches and reattaches a fragment to rebuild its view and checks the list still holds 27, not a
 * doubled count.
 */
package be.dordelia.fact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import be.dordelia.fact.R;
import be.dordelia.fact.fragments.PartnersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PartnersActivity and WebViewActivity open, as the manifest registers them, with their layouts. */
@RunWith(RobolectricTestRunner.class)
public class PartnersActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private <T extends Activity> T open(Class<T> type) throws PackageManager.NameNotFoundException {
        // getActivityInfo throws NameNotFoundException when the activity is not declared, which
        // fails the test before any build; its result is not used.
        context.getPackageManager().getActivityInfo(new ComponentName(context, type), 0);
        return Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
    }

    @Test
    public void partnersAndWebViewOpenWithTheirLayouts() throws PackageManager.NameNotFoundException {
        PartnersActivity partners = open(PartnersActivity.class);
        Fragment fragment = partners.getSupportFragmentManager().findFragmentById(R.id.contentView);
        assertTrue(fragment instanceof PartnersFragment);
        // The <fragment> tag gives the fragment's view (the recycler) its own id.
        assertEquals(27, ((RecyclerView) partners.findViewById(R.id.contentView)).getAdapter().getItemCount());

        WebViewActivity web = open(WebViewActivity.class);
        assertTrue(web.findViewById(R.id.webView) instanceof WebView);
    }

    @Test
    public void aRecreatedPartnersViewListsEachPartnerOnce() throws PackageManager.NameNotFoundException {
        PartnersActivity partners = open(PartnersActivity.class);
        Fragment fragment = new PartnersFragment();
        // commitNow runs each transaction at once. Detaching destroys the fragment's view and
        // attaching creates it again, so onCreateView runs twice on the same instance; a count of
        // 27 rather than 54 shows the second run does not append the partners again.
        partners.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        partners.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        partners.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(27, ((RecyclerView) fragment.getView()).getAdapter().getItemCount());
    }
}
