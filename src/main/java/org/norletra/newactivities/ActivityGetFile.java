/*
 * Handles the result of a request made with code 1. On RESULT_OK it reads the "paths" string list
 * from the returned intent and puts its first entry under "fileUrl" in a local broadcast with
 * action com.example.action.FILE.SELECT, using an empty string when the list is null or empty.
 * Every outcome, including other request codes, ends in finish().
 */
package org.norletra.newactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;

/**
 * 接收文件选择结果，并通过本地广播发送所选文件路径
 *
 */
public class ActivityGetFile extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    Intent intent = new Intent("com.example.action.FILE.SELECT");
                    List<String> files = data.getStringArrayListExtra("paths");
                    if (files != null && !files.isEmpty()) {
                        // Only the first path is forwarded; for example, ["a","b"] sends "a".
                        intent.putExtra("fileUrl", files.get(0));
                    } else {
                        intent.putExtra("fileUrl", "");
                    }
                    // LocalBroadcastManager delivers only to receivers registered through it in
                    // this process.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                    break;
                }
                // 结果不是 RESULT_OK 时继续执行 default 分支
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_file);


    }

}
