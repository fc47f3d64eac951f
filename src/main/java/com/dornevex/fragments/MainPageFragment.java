/*
 * Builds the home page: a rotating banner, a search entry and a tabbed pager with one
 * VoicePackListFragment per category. Views are created in onCreateView; onViewCreated then
 * creates the VoicePackLoader and starts the category and banner loads, whose callbacks fill the
 * views set up earlier. The banner starts with two local images. When the server returns usable
 * ads, the banner is rebuilt with the ad images ahead of the same two local ones, and click
 * positions are mapped back to either an ad or one of the two fixed web pages. A failed category
 * load swaps the pager for a tap-to-retry message.
 */
package com.dornevex.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baseui.activity.ZBaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.dornevex.activities.MainActivity;
import com.dornevex.adapter.TitlePagerAdapter;
import com.dornevex.help.voicepack.VoicePackListFragment;

import java.util.ArrayList;
import java.util.List;

import org.norletra.R;
import org.norletra.bean.net.BannerAd;
import org.norletra.banner.BannerImageLoader;
import org.norletra.newactivities.BannerAdWebActivity;
import org.norletra.newactivities.HotSearchActivity;
import org.norletra.newactivities.WebActivity;
import org.norletra.stats.Analytics;
import org.norletra.util.AppUtils;
import org.norletra.voicepack.VoicePackLoader;
import org.norletra.voicepack.callback.VoiceBatchCallback;
import org.norletra.voicepack.callback.VoiceListCallback;
import org.norletra.voicepack.model.Category;

public class MainPageFragment extends Fragment {

    private final String TAG = MainPageFragment.class.getSimpleName();

    View rootView;

    private static String PARAM_KEY = "param_key";
    private String param;
    private ZBaseActivity baseActivity;
    private MainActivity mainActivity;
    TextView loadingTips;
    Banner banner;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private VoicePackLoader categoryLoader;
    private TitlePagerAdapter pagerAdapter;
    /**
     * The same list object is given to TitlePagerAdapter, so it is changed in place rather than
     * replaced.
     */
    private List<Fragment> pageFragments;
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Static, so every instance shares it; each successful category load replaces it.
     */
    public static List searchKeywords = new ArrayList();

    /**
     * Entries are either ad cover URLs or local drawable ids turned into strings, all passed to
     * BannerImageLoader.
     */
    public List<String> bannerImages = new ArrayList<>();

    public static MainPageFragment newInstance(String param) {
        MainPageFragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_KEY, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts must succeed, so the host has to be a MainActivity that is also a
        // ZBaseActivity; otherwise ClassCastException is thrown here.
        baseActivity = (ZBaseActivity) context;
        mainActivity = (MainActivity) context;
        param = getArguments().getString(PARAM_KEY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.fragment_main_page, null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // banner is assigned in onCreateView, which runs before onStart; autoplay runs only while
        // the fragment is started.
        banner.startAutoPlay();

    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader is created after setupViews has run, so its callbacks find the pager, tips
        // and banner already in place.
        categoryLoader = new VoicePackLoader(getContext());
        loadCategories();
        loadBanners();
    }

    private void setupViews(View view) {
        setupBannerView(view);
        setupSearch(view);
        setupTabs(view);
    }

    private void setupBanner(List<BannerAd.ResultBean.DataListBean> dataList) {
        // A null or empty list changes nothing, and the banner keeps its local images.
        if (dataList != null && dataList.size() > 0) {
            final List<BannerAd.ResultBean.DataListBean> adBeans = new ArrayList<>();
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                BannerAd.ResultBean.DataListBean ad = dataList.get(i);
                // Only ads of type 1 or 2 are kept, so adBeans indexes line up with the banner
                // positions built below.
                if (1 == ad.getType() || 2 == ad.getType()) {
                    adBeans.add(ad);
                }
            }

            // If no ad survives the filter, the banner is left untouched.
            if (adBeans.size() > 0) {
                bannerImages.clear();
                final int count = adBeans.size();
                for (int i = 0; i < count; i++) {
                    BannerAd.ResultBean.DataListBean ad = adBeans.get(i);
                    bannerImages.add(ad.getCover());
                }

                // the two local banners follow the ad banners
                bannerImages.add(String.valueOf(R.drawable.reliao0));
                bannerImages.add(String.valueOf(R.drawable.reliao1));

                // Positions map as follows: with 3 ads, positions 0–2 are ads, 3 is the guide page
                // and 4 is the welcome page.
                banner.setImages(bannerImages)
                        .setDelayTime(4000)
                        .setImageLoader(new BannerImageLoader())
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                if (position <= count - 1) {                // 点击banner广告图
                                    BannerAd.ResultBean.DataListBean ad = adBeans.get(position);
                                    String text = "";
                                    // A type 1 ad opens its link in BannerAdWebActivity; a type 2
                                    // ad passes its key to tryOpenUri. An empty link or key does
                                    // nothing.
                                    if (1 == ad.getType()) {
                                        String url = ad.getLink();
                                        if (!TextUtils.isEmpty(url)) {
                                            openBannerWeb(url, ad.getTitle());
                                        }
                                    } else if (2 == ad.getType()) {
                                        String group = ad.getQqgroupkey();
                                        if (!TextUtils.isEmpty(group)) {
                                            if (!tryOpenUri(group)) {                  // QQ could not be opened
                                                // The toast text depends on whether
                                                // AppUtils.isQQInstalled reports the app as present.
                                                if (AppUtils.isQQInstalled(getContext())) {
                                                    text = "您的QQ版本不支持此功能";
                                                } else {
                                                    text = "此功能需要安装QQ";
                                                }
                                                Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    // Logged for every ad click, even when nothing was opened.
                                    Analytics.onEvent("", String.valueOf(ad.getId()));
                                } else if (position == count) {
                                    openFloatWindowGuide();
                                } else if (position == count + 1) {
                                    openWelcomePage();
                                }
                            }
                        })
                        .start()
                ;
            }
        }
    }

    private void setupSearch(View view) {
        view.findViewById(R.id.main_page_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HotSearchActivity.class));
            }
        });
    }

    private void loadCategories() {
        // An error and an empty result both lead to the retry message.
        categoryLoader.loadCategories(1, new VoiceBatchCallback() {
            @Override
            public void onError(String errMsg) {
                showLoadError();
            }

            @Override
            public void onComplete(List all, List keywords) {
                if (all != null && all.size() > 0) {
                    loadingTips.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);

                    // The old list is emptied before the field is pointed at the newly loaded
                    // list.
                    categories.clear();
                    categories = (ArrayList<Category>) all;
                    List<Fragment> fragments = new ArrayList<>();

                    int len = categories.size();
                    String[] titles = new String[len];
                    VoicePackListFragment fragment;
                    // Each category yields a title and a page at the same index; for example, 4
                    // categories give titles[0..3] and 4 pages.
                    for (int i = 0; i < len; i++) {
                        Category category = categories.get(i);
                        titles[i] = category.getName();
                        fragment = VoicePackListFragment.newInstance(category.getName(), category.getId());
                        fragment.setCategoryId(category.getId());
                        fragments.add(fragment);
                    }
                    pagerAdapter.setTitles(titles);
                    // Because pageFragments is the adapter's own list, the adapter is notified
                    // once after clearing and once after refilling.
                    pageFragments.clear();
                    pagerAdapter.notifyDataSetChanged();
                    pageFragments.addAll(fragments);
                    pagerAdapter.notifyDataSetChanged();
                    // Setting the limit to the page count keeps every category page alive once it
                    // has been created.
                    viewPager.setOffscreenPageLimit(pageFragments.size());
                    searchKeywords = keywords;
                } else {
                    showLoadError();
                }
            }
        });
    }

    private void setupTabs(View view) {
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);
        loadingTips = view.findViewById(R.id.tv_loading_tips);

        pageFragments = new ArrayList<>();
        pagerAdapter = new TitlePagerAdapter(getChildFragmentManager(), getContext(), pageFragments);
        // The list is still empty here, so the limit is 0; ViewPager raises values below 1 to its
        // default of 1.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The loading message is shown and the pager hidden until categories arrive.
        loadingTips.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    private void openFloatWindowGuide() {
        openWebPage("http://203.0.113.10:8999/yyb/1009.html", "悬浮窗的操作及使用方法");
        // Logs -2 where ad clicks log the ad's id.
        Analytics.onEvent("", String.valueOf(-2));
    }

    private void setupBannerView(View view) {
        // The fragment starts with the two local images, so the banner has content before any ads
        // arrive.
        bannerImages.clear();
        bannerImages.add(String.valueOf(R.drawable.reliao0));
        bannerImages.add(String.valueOf(R.drawable.reliao1));

        banner = view.findViewById(R.id.banner);
        banner.setImages(bannerImages)
                .setDelayTime(4000)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Only the two local images exist at this point, at positions 0 and 1.
                        if (position == 0) {
                            openFloatWindowGuide();
                        } else if (position == 1) {
                            openWelcomePage();
                        }
                    }
                })
                .start()
        ;
    }

    private void openWelcomePage() {
        openWebPage("http://203.0.113.10:8999/yyb/1008.html", "");
        Analytics.onEvent("", String.valueOf(-3));
    }

    private void loadBanners() {
        // Errors are ignored, so the local banners stay in place.
        categoryLoader.loadBanners(new VoiceListCallback() {
            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onSuccess(List banners) {
                // Results are dropped if the host activity is finishing or no banners came back.
                if (!baseActivity.isActivityFinished() && banners.size() > 0) {
                    setupBanner(banners);
                }
            }
        });
    }

    public void reloadCategories() {
        loadCategories();
    }

    protected void openWebPage(String url, String title) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("toolbarTitle", title);
        startActivity(intent);
    }

    public void showLoadError() {
        loadingTips.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        loadingTips.setText("");
        // Each error sets a fresh listener; a tap shows the loading text and reloads the
        // categories.
        loadingTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingTips.setText("正在加载数据中...");
                reloadCategories();
            }
        });
    }

    protected void openBannerWeb(String url, String title) {
        Intent intent = new Intent(getContext(), BannerAdWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("toolbarTitle", title);
        startActivity(intent);
    }

    /**
     * The Intent carries only a data URI. If no activity can handle it, startActivity throws, the
     * exception is caught and the method returns false so the caller can show a toast.
     */
    public boolean tryOpenUri(String key) {
        String url = "" + key;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
