/*
 * Shows a help screen for when the float window does not appear, with five tappable rows: four for
 * specific phone makers and one for all other devices. Each tap passes a fixed page address and a
 * title to openWebPage, which opens the matching guide. onCreate inflates the layout before
 * initViews looks up the rows, so findViewById finds them.
 */
package org.norletra.newactivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;

public class NoFloatWindowActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout huaweiLayout;
    private RelativeLayout xiaomiLayout;
    private RelativeLayout oppoLayout;
    private RelativeLayout vivoLayout;
    private RelativeLayout otherPhoneLayout;

    /**
     * Registers this activity as the click listener for every row, so onClick can dispatch by view
     * id. This needs setContentView first, or setOnClickListener is called on null.
     */
    private void initViews() {
        huaweiLayout = findViewById(R.id.huawei_layout);
        xiaomiLayout = findViewById(R.id.xiaomi_layout);
        oppoLayout = findViewById(R.id.oppo_layout);
        vivoLayout = findViewById(R.id.vivo_layout);
        otherPhoneLayout = findViewById(R.id.other_phone_layout);

        huaweiLayout.setOnClickListener(this);
        xiaomiLayout.setOnClickListener(this);
        oppoLayout.setOnClickListener(this);
        vivoLayout.setOnClickListener(this);
        otherPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id opens its own guide page; any other id does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.huawei_layout:
                openWebPage("http://203.0.113.1:8999/yyb/1009.html",
                        "\u534e\u4e3a\u624b\u673a\u65e0\u60ac\u6d6e\u7a97\u663e\u793a\u89e3\u51b3\u529e\u6cd5");
                break;
            case R.id.xiaomi_layout:
                openWebPage("http://203.0.113.1:8999/yyb/1008.html",
                        "\u5c0f\u7c73\u624b\u673a\u65e0\u60ac\u6d6e\u7a97\u663e\u793a\u89e3\u51b3\u529e\u6cd5");
                break;
            case R.id.oppo_layout:
                openWebPage("http://203.0.113.1:8999/yyb/1010.html",
                        "OPPO\u624b\u673a\u65e0\u60ac\u6d6e\u7a97\u663e\u793a\u89e3\u51b3\u529e\u6cd5");
                break;
            case R.id.vivo_layout:
                openWebPage("http://203.0.113.1:8999/yyb/1011.html",
                        "VIVO\u624b\u673a\u65e0\u60ac\u6d6e\u7a97\u663e\u793a\u89e3\u51b3\u529e\u6cd5");
                break;
            // Covers devices without a dedicated row.
            case R.id.other_phone_layout:
                openWebPage("http://203.0.113.1:8999/yyb/1012.html", "\u60ac\u6d6e\u7a97\u4e0d\u663e\u793a");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_floatwindow);
        initTitleBar("");
        // Runs after setContentView and initTitleBar, so the rows exist when they are looked up.
        initViews();
    }
}
