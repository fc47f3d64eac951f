/*
 * Shows a tutorial screen of six tappable rows, each opening its own tutorial web page. The
 * activity itself is the click listener for every row. onClick maps a row's view id to a fixed
 * page address and passes it to openWebPage with an empty second argument.
 */
package org.norletra.newactivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;

public class ChangeVoiceTutorialActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout weixinLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout realPeopleLayout;
    private RelativeLayout chiJiLayout;
    private RelativeLayout kuaiShouLayout;
    private RelativeLayout bianShengTiaoJieLayout;



    /**
     * Must run after setContentView, because findViewById returns null before the layout is set
     * and the following setOnClickListener calls would then throw.
     */
    private void initViews() {
        weixinLayout = findViewById(R.id.weixin_change_voice_layout);
        qqLayout = findViewById(R.id.qq_change_voice_layout);
        chiJiLayout = findViewById(R.id.chi_ji_voice_change_layout);
        kuaiShouLayout = findViewById(R.id.kuai_shou_voice_change_layout);
        realPeopleLayout = findViewById(R.id.real_people_biansheng_layout);
        bianShengTiaoJieLayout = findViewById(R.id.bian_sheng_tiao_jie_layout);


        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        chiJiLayout.setOnClickListener(this);
        kuaiShouLayout.setOnClickListener(this);
        realPeopleLayout.setOnClickListener(this);
        bianShengTiaoJieLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // Dispatches on the view id; any id other than these six falls to default and does
        // nothing. Adding a row needs a layout id, a lookup and listener in initViews, and a case
        // here.
        switch (v.getId()) {

            case R.id.weixin_change_voice_layout:
                openWebPage("http://203.0.113.10:8999/yyb/video_2003.html","");

                break;

            case R.id.qq_change_voice_layout:
                openWebPage("http://203.0.113.10:8999/yyb/video_2005.html","");

                break;
            case R.id.real_people_biansheng_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1016.html","");

                break;
            case R.id.chi_ji_voice_change_layout:
                openWebPage("http://203.0.113.10:8999/yyb/video_2002.html","");

                break;
            case R.id.kuai_shou_voice_change_layout:
                openWebPage("http://203.0.113.10:8999/yyb/video_2001.html","");

                break;
            case R.id.bian_sheng_tiao_jie_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1017.html", "");

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_voice_tutorial);
        initTitleBar("");
        // initTitleBar and initViews come after setContentView because both look up views in the
        // inflated layout.
        initViews();
    }

}
