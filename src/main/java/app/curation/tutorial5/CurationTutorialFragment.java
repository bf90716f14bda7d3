/*
 * Hosts a two-step curation setup, genre then area, as pairs of content and footer fragments
 * swapped into two child containers. showPage takes a zero-based index and sets currentPage to
 * that index plus one, and goToPage(currentPage) steps back one page or, from the first page,
 * leaves the screen through backPage. While shown, it locks the drawer, forces portrait and hides
 * the map buttons; onDestroy unlocks the drawer and resets the orientation. Footers call back
 * through onSelected, onFooterEvent and onSettingChanged.
 */
package app.curation.tutorial5;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.curation.SettingsAreaFragment;
import app.curation.SettingsGenreFragment;
import app.curation.tutorial.CurationTutorialFooterFragment;
import app.curation.tutorial.LastStepFooterFragment;
import app.curation.tutorial.SettingsGenreFooterFragment;

import com.sysazo.app.theme.AppThemeUtils;
import com.sysazo.consts.setting.AppSettingConst;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.OnBackPressedListener;
import com.sysazo.local.navitimedrive.ui.fragment.BaseFragment;
import com.sysazo.local.navitimedrive.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimedrive.ui.widget.LoadingLayout;
import com.sysazo.setting.AppSettingStore;

import java.util.ArrayList;
import java.util.List;

public class CurationTutorialFragment extends BaseFragment implements
        CurationTutorialFooterFragment.FooterListener, OnBackPressedListener, FooterEventListener
{
    public static CurationTutorialFragment newInstance()
    {
        return new CurationTutorialFragment();
    }

    /**
     * Index 0 is the genre pair and index 1 the area pair; it is built in onCreate, so it exists
     * before the view does.
     */
    private List<Pair<BaseFragment, CurationTutorialFooterFragment>> fragmentPairs;

    /**
     * 0 means no page has been shown yet; after that it is 1 or 2.
     */
    private int currentPage = 0;

    private Toolbar toolbar;

    private LoadingLayout loadingLayout;

    @Override
    protected String getScreenName()
    {
        return null;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage()
    {
        return true;
    }

    @Override
    public boolean onBackPressed()
    {
        // Back and the toolbar arrow both step one page back rather than leaving at once; true
        // marks the press as handled.
        goToPage(currentPage);
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        // Inflated without a parent because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.curation_tutorial_fragment_container, null, false);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fragmentPairs = createFragmentPairs();
    }

    @Override
    public void onDestroy()
    {
        // The orientation comes from the stored settings, not from whatever was set before the
        // tutorial opened.
        getMapActivity().getActionHandler().drawerUnLock();
        getMapActivity().getActionHandler().setScreenOrientation(new AppSettingStore(getContext()).getScreenOrientation());
        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getMapActivity().getActionHandler().drawerLock();
        getMapActivity().getActionHandler().setScreenOrientation(AppSettingConst.ScreenOrientation.PORTRAIT);
        getMapActivity().getActionHandler().setMapButtonVisible(false, false);
        final ToolbarHelper toolbarHelper = new ToolbarHelper(this, view);
        toolbarHelper.setTitle(R.string.curation_tutorial_toolbar_text);
        toolbarHelper.initNavigation(
                R.drawable.toolbar_ic_arrow_back,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        goToPage(currentPage);
                    }
                });
        toolbar = toolbarHelper.getToolbar();
        onChangeToolbarState();
        loadingLayout = view.findViewById(R.id.settings_loading_layout);
        // On first creation currentPage is 0 and index 0 is shown; if the view is recreated while
        // currentPage is 2, currentPage - 1 gives index 1 and the area page comes back.
        showPage(currentPage > 0 ? currentPage - 1 : 0);
    }

    private void showPage(final int page)
    {
        if (page == 2)
        {
            getMapActivity().getCurationHelper();
            throw new NullPointerException();
        }
        else
        {
            if (fragmentPairs == null)
                return;
            // Footer and content are replaced in separate transactions; only the content one
            // animates, and only when moving forward past the first page.
            final Fragment footerFragment = fragmentPairs.get(page).second;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.curation_tutorial_footer_fragment_container, footerFragment)
                    .commit();
            final BaseFragment fragment = fragmentPairs.get(page).first;
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (page > 0)
            {
                transaction.setCustomAnimations(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
            }
            transaction.replace(R.id.curation_tutorial_contents_fragment_container, fragment)
                    .commit();
            // For index 1, currentPage becomes 2, so a later back calls goToPage(2) and shows
            // index 0.
            currentPage = page + 1;
            // The retry button is wired only to content fragments that implement the retry
            // listener; otherwise the previous listener stays.
            if (fragment instanceof LoadingLayout.OnRetryButtonClickListener)
            {
                loadingLayout.setOnRetryButtonClickListener((LoadingLayout.OnRetryButtonClickListener) fragment);
            }
        }
    }

    private void onChangeToolbarState()
    {
        if (toolbar != null)
        {
            // The toolbar background follows the current app theme; nothing happens if the toolbar
            // has not been made yet.
            toolbar.setBackground(AppThemeUtils.getToolbarDrawable(getContext()));
        }
    }

    @Override
    public void onFooterEvent(@Nullable final String fragmentTag)
    {
        // Only the genre footer's event refreshes the genre fragment's curation helper; other tags
        // are ignored.
        if (TextUtils.equals(fragmentTag, "SettingsGenreFooterFragment"))
        {
            ((SettingsGenreFragment) fragmentPairs.get(0).first).refreshCurationHelper();
        }
    }

    @Override
    public void onSelected(final int page)
    {
        // The footer's value goes straight to showPage, which treats it as a zero-based index.
        showPage(page);
    }

    protected List<Pair<BaseFragment, CurationTutorialFooterFragment>> createFragmentPairs()
    {
        // Each content fragment shares its Bundle with its footer, carrying PAGEINDEX 1 or 2, so
        // both halves know their one-based step.
        List fragmentPairs = new ArrayList<>();
        final int pageSize = 2;
        List<Bundle> bundles = new ArrayList<>();
        for (int i = 0; i < pageSize; i++)
        {
            bundles.add(i, new Bundle());
            bundles.get(i).putInt("PAGEINDEX", i + 1);
        }

        final Fragment settingsGenreFragment = SettingsGenreFragment.newInstance();
        settingsGenreFragment.setArguments(bundles.get(0));
        final Fragment settingsAreaFragment = SettingsAreaFragment.newInstance();
        settingsAreaFragment.setArguments(bundles.get(1));

        final CurationTutorialFooterFragment settingsGenreFooterFragment = SettingsGenreFooterFragment.newInstance();
        settingsGenreFooterFragment.setArguments(bundles.get(0));
        // Both footers report back to this fragment as their listener.
        settingsGenreFooterFragment.setListener(this);
        final CurationTutorialFooterFragment settingsAreaFooterFragment = LastStepFooterFragment.newInstance();
        settingsAreaFooterFragment.setArguments(bundles.get(1));
        settingsAreaFooterFragment.setListener(this);

        fragmentPairs.add(Pair.create(settingsGenreFragment, settingsGenreFooterFragment));
        fragmentPairs.add(Pair.create(settingsAreaFragment, settingsAreaFooterFragment));

        return fragmentPairs;
    }

    public void onSettingChanged(final String fragmentTag, final boolean bothArea, final boolean selectedArea)
    {
        // The genre footer's button follows selectedArea and the area footer's follows bothArea;
        // other tags change nothing.
        if (TextUtils.equals(fragmentTag, "SettingsGenreContentsFragment"))
        {
            fragmentPairs.get(0).second.setButtonEnabled(selectedArea);
        }
        else if (TextUtils.equals(fragmentTag, "SettingsAreaContentsFragment"))
        {
            fragmentPairs.get(1).second.setButtonEnabled(bothArea);
        }
    }

    /**
     * page is the one-based current page; for page 2, index 0 is shown with a backward animation
     * and currentPage becomes 1, while from page 1 the whole screen goes back instead.
     */
    protected void goToPage(final int page)
    {
        if (page == 1)
        {
            getMapActivity().getActionHandler().backPage();
        }
        else
        {
            if (fragmentPairs == null)
                return;
            final Fragment footerFragment = fragmentPairs.get(page - 2).second;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.curation_tutorial_footer_fragment_container, footerFragment)
                    .commit();
            final BaseFragment fragment = fragmentPairs.get(page - 2).first;
            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fade_in_from_left, R.anim.fade_out_to_right)
                    .replace(R.id.curation_tutorial_contents_fragment_container, fragment)
                    .commit();
            currentPage = page - 1;
            if (fragment instanceof LoadingLayout.OnRetryButtonClickListener)
            {
                loadingLayout.setOnRetryButtonClickListener((LoadingLayout.OnRetryButtonClickListener) fragment);
            }
        }
    }

    public void setLoadingState(final LoadingLayout.State state)
    {
        // Calls that arrive before onViewCreated sets loadingLayout are dropped.
        if (loadingLayout == null)
        {
            return;
        }
        loadingLayout.changeState(state);
    }
}
