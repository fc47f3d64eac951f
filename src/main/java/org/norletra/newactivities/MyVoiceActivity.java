/*
 * Lists saved recordings found by a recursive scan, sorted newest first, and hands each row's
 * share or convert action to other code. loadRecordings fills the list before the adapter is
 * built, and the adapter is given that same list object, so the order set by the sort is what the
 * ListView shows.
 */
package org.norletra.newactivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.adapter.RecordingAdapter;
import org.norletra.bean.StepInfo;
import org.norletra.util.WeChatShare;

/**
 * The saved recordings: the .wav files under external storage /<package>/, newest first, shown
 * with RecordingAdapter (play, rename, delete, share by WeChat, open in the voice changer).
 */
public class MyVoiceActivity extends BaseActivity {

    /**
     * Each StepInfo is reused as a file record: title holds the absolute path, hint the file name,
     * endTime the last-modified time and startTime the size in bytes.
     */
    private List<StepInfo> recordings = new ArrayList<>();
    private RecordingAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voice);
        initTitleBar("");
        loadRecordings();
        adapter = new RecordingAdapter(this, recordings, new RecordingAdapter.RecordingListener() {
            @Override
            public void onShareClick(View view, int position) {
                WeChatShare.getInstance(getContext()).shareFile(1, recordings.get(position).getTitle());
            }

            @Override
            public void onConvertClick(View view, int position) {
                Intent intent = new Intent(MyVoiceActivity.this, ConvertVoiceActivity2.class);
                // Both numeric extras are the same fixed values for every recording opened from
                // this list.
                intent.putExtra("from_where", 3);
                intent.putExtra("source_file_decrypt_level", 0);
                intent.putExtra("source_file_path", recordings.get(position).getTitle());
                intent.putExtra("source_file_name", recordings.get(position).getHint());
                startActivity(intent);
            }
        });
        ListView listView = findViewById(R.id.lv_recordings);
        // With no recordings, or no readable folder, the empty view shows the no-data tip instead
        // of the list.
        listView.setEmptyView(findViewById(R.id.tv_nodata_tips));
        listView.setAdapter(adapter);
    }

    private void loadRecordings() {
        scanRecordings(new File(Environment.getExternalStorageDirectory(), getPackageName()));
        Collections.sort(recordings, new Comparator<StepInfo>() {
            @Override
            public int compare(StepInfo a, StepInfo b) {
                // The arguments are swapped to sort in descending order, so a file modified at
                // 2000 comes before one modified at 1000.
                return Long.compare(b.getEndTime(), a.getEndTime());
            }
        });
    }

    /**
     * Like the store's recording count: sub-folders too (saved conversions sit in convertfile/),
     * but not the mixer's working files input.wav and output.wav.
     */
    private void scanRecordings(File dir) {
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // unchanged.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Folders recurse with the same rules. For files, the extension test ignores case,
                // so NAME.WAV is listed while Input.WAV is skipped.
                if (file.isDirectory()) {
                    scanRecordings(file);
                } else if (name.toLowerCase().endsWith(".wav") && !"input.wav".equalsIgnoreCase(name)
                        && !"output.wav".equalsIgnoreCase(name)) {
                    StepInfo info = new StepInfo();
                    info.setTitle(file.getAbsolutePath());
                    info.setHint(name);
                    info.setEndTime(file.lastModified());
                    info.setStartTime(file.length());
                    recordings.add(info);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the activity goes away, so no sound outlives the screen.
        adapter.stopPlayback();
        super.onDestroy();
    }
}
