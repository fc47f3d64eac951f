/*
 * Help menu screen with six rows. Tapping a row either loads a web page through openWebPage or
 * starts another local screen through openActivity, both inherited from BaseActivity. The activity
 * itself is the click listener for every row, and onClick dispatches on the tapped view's id.
 * onCreate sets the layout and title bar before initViews looks up the rows, so the ids resolve
 * against activity_help_first.
 */
package org.norletra.newactivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;

public class HelpFirstActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout realPeopleLayout;
    private RelativeLayout voiceTutorialLayout;
    private RelativeLayout noFloatWindowLayout;
    private RelativeLayout allowBackgroundLayout;
    private RelativeLayout voiceLibraryLayout;
    private RelativeLayout problemLayout;

    /**
     * Every id looked up here must exist in activity_help_first. A missing one returns null, and
     * the setOnClickListener call that follows would throw during onCreate.
     */
    private void initViews() {
        voiceLibraryLayout = findViewById(R.id.yu_yin_ku_hua_yang_layout);
        voiceTutorialLayout = findViewById(R.id.biansheng_jiaocheng_layout);
        problemLayout = findViewById(R.id.shiyong_wenti_layout);
        noFloatWindowLayout = findViewById(R.id.no_floatwindow_layout);
        allowBackgroundLayout = findViewById(R.id.allow_background_run_layout);
        realPeopleLayout = findViewById(R.id.real_people_biansheng_layout);
        // All six rows share this activity as their listener, so adding a row means binding it
        // here and adding its id to the switch in onClick.
        voiceLibraryLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        voiceTutorialLayout.setOnClickListener(this);
        noFloatWindowLayout.setOnClickListener(this);
        allowBackgroundLayout.setOnClickListener(this);
        realPeopleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three rows load web pages and three start local activities. An id without a case reaches
        // default and does nothing.
        switch (v.getId()) {
            case R.id.real_people_biansheng_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1016.html", "");
                break;
            case R.id.yu_yin_ku_hua_yang_layout:
                openWebPage("http://203.0.113.10:8999/yyb/video_2007.html", "");
                break;
            case R.id.biansheng_jiaocheng_layout:
                openActivity(ChangeVoiceTutorialActivity.class);
                break;
            case R.id.shiyong_wenti_layout:
                openActivity(UseProblemActivity.class);
                break;
            case R.id.no_floatwindow_layout:
                openActivity(NoFloatWindowActivity.class);
                break;
            case R.id.allow_background_run_layout:
                openWebPage("http://203.0.113.10:8999/yyb/1015.html", "悬浮窗自动关闭? 开启允许后台运行");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_first);
        initTitleBar("");
        initViews();
    }
}
