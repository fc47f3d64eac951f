package org.norletra.activitis;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.common.util.ClipboardUtil;
import com.bumptech.glide.Glide;

import org.norletra.R;
import org.norletra.adapter.RoundedCornersTransformation;

/**
 * Class desc: 关于我们
 */
public class AboutActivity extends BaseActivity {
    Button copyButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // initTitleBar looks up the title bar in the inflated layout, so it has to run after
        // setContentView.
        initTitleBar("关于");
        ImageView imageView = findViewById(R.id.iv_logo);

        Glide.with(this)
                .load(R.drawable.app_icon)
                .transform(new RoundedCornersTransformation(this, 8))
                .into(imageView);

        TextView version = findViewById(R.id.version);
        version.setText("v2.0");

        TextView copyright = findViewById(R.id.copyright);
        copyright.setText("\u00a9 2018 All rights reserved.");

        copyButton = findViewById(R.id.copy_gongzhonghao_id);
        copyButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast depends on the boolean that ClipboardUtil.copyText returns, so a false
                // result shows the retry message instead of the success message.
                if(ClipboardUtil.copyText(AboutActivity.this,getResources().getString(R.string.gongzhonghao_id))){
                    Toast.makeText(AboutActivity.this,"公众号id已成功复制到剪切板",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AboutActivity.this,"复制公众号id失败，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
