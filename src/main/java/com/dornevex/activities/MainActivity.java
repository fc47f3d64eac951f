/*
 * The main tab screen: onCreate first loads the share-unlocked pack ids from prefs, then puts four
 * tab fragments into a ViewPager titled from main_tab_titles and ties the TabLayout to it. Child
 * screens read the live voiceShares list and call addVoiceShareAndSave, which appends a new id and
 * rewrites the whole '#'-joined string. Activity results are passed to UMShareAPI so the flows it
 * started here get their answer.
 */
package com.dornevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.baseui.activity.ZBaseActivity;
import com.dornevex.adapter.TitlePagerAdapter;
import com.dornevex.fragments.CollectionFragment;
import com.dornevex.fragments.HelpFirstFragment;
import com.dornevex.fragments.MainPageFragment;
import com.dornevex.fragments.MineFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.norletra.R;
import org.norletra.util.PrefsUtil;

/**
 * Hosts the home, favourite-folder, help and "me" tabs. It also keeps the ids of the packs unlocked
 * by sharing, '#'-joined under sp_key_voice_share as the pack and search screens keep them.
 */
public class MainActivity extends ZBaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TitlePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The live list the pack lists' adapters read, so a share recorded here shows at once.
     */
    private List<String> voiceShares = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        // Runs before setupTabs, so the list is filled before the fragments are added.
        loadVoiceShares();
        setupTabs();
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.main_tab_pager);
        tabLayout = findViewById(R.id.main_tab_bar);

        // Each fragment gets "" as its argument; the order here must match the titles array, since
        // page i gets title i.
        fragments.add(MainPageFragment.newInstance(""));
        fragments.add(CollectionFragment.newInstance(""));
        fragments.add(HelpFirstFragment.newInstance(""));
        fragments.add(MineFragment.newInstance(""));
        pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(), this, fragments);
        // getPageTitle indexes this array by position, so it needs at least one entry per
        // fragment.
        pagerAdapter.setTitles(getResources().getStringArray(R.array.main_tab_titles));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadVoiceShares() {
        String saved = (String) PrefsUtil.getValue(this, "sp_key_voice_share", "");
        // Clearing first keeps a second load from doubling the ids.
        voiceShares.clear();
        if (!TextUtils.isEmpty(saved)) {
            // A saved "12#40" gives the ids "12" and "40"; an empty string is skipped because
            // split would give one empty id.
            voiceShares.addAll(Arrays.asList(saved.split("#")));
        }
    }

    public List<String> getVoiceShares() {
        return voiceShares;
    }

    public void addVoiceShareAndSave(String packId) {
        // The contains check keeps ids unique; the string is still rewritten when the id was
        // already there.
        if (!voiceShares.contains(packId)) {
            voiceShares.add(packId);
        }
        // join turns ["12", "40", "7"] into "12#40#7", the same form loadVoiceShares splits.
        PrefsUtil.putValue(this, "sp_key_voice_share", TextUtils.join("#", voiceShares));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
