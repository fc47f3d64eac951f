/*
 * Help screen listing four usage problems, where tapping a row opens a fixed help web page through
 * BaseActivity's openWebPage, passing the row's caption as the page title. initViews binds the
 * rows and registers the activity as their shared click listener, and onClick picks the page by
 * view id.
 */
package org.norletra.newactivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;

public class UseProblemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each field holds one clickable row and is used only to attach the listener; the same ids are
     * matched again in onClick.
     */
    private RelativeLayout xuan_fu_chuang_bu_xian_shi_layout,mei_shengyin_wufa_bofang_layout,
            tian_jia_bian_sheng_leixing_layout, lianxi_women_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_problem);
        initTitleBar("使用问题");
        initViews();
    }

    private void initViews()
    {
        this.xuan_fu_chuang_bu_xian_shi_layout = findViewById(R.id.xuan_fu_chuang_bu_xian_shi_layout);
        this.mei_shengyin_wufa_bofang_layout = findViewById(R.id.mei_shengyin_wufa_bofang_layout);
        this.tian_jia_bian_sheng_leixing_layout = findViewById(R.id.tian_jia_bian_sheng_leixing_layout);
        this.lianxi_women_layout = findViewById(R.id.lianxi_women_layout);

        xuan_fu_chuang_bu_xian_shi_layout.setOnClickListener(this);
        mei_shengyin_wufa_bofang_layout.setOnClickListener(this);
        tian_jia_bian_sheng_leixing_layout.setOnClickListener(this);
        lianxi_women_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case passes a page on the same help host that differs only in its numbered page
        // name; any other id is ignored.
        switch (v.getId())
        {
            case R.id.xuan_fu_chuang_bu_xian_shi_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1004.html","悬浮窗不显示");
                break;
            case R.id.mei_shengyin_wufa_bofang_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1013.html","没声音/无法播放");
                break;
            case R.id.tian_jia_bian_sheng_leixing_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1014.html","悬浮窗添加变声类型");
                break;
            case R.id.lianxi_women_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1007.html","联系我们");
                break;
            default:
                break;
        }
    }
}
