/*
 * Shows the voice types of the kind given by the voice_type extra, which defaults to 1, in a
 * four-column grid, and toggles a type's like state on tap. The list is loaded once and the
 * adapter holds that same list, so changing an item in place and saving it through
 * VoiceTypeManager is enough for the redraw.
 */
package org.norletra.newactivities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.adapter.VoiceTypeAdapter;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.VoiceTypeManager;

/**
 * 声音类型（voice_type 1 变声，2 混响）：点右上角的勾喜欢或取消，悬浮窗只轮换喜欢的类型。
 */
public class VoiceTypeActivity extends BaseActivity {

    private List<VoiceType> types;
    private VoiceTypeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_type);
        initTitleBar(getIntent().getStringExtra("toolbarTitle"));
        int voiceType = getIntent().getIntExtra("voice_type", 1);
        types = VoiceTypeManager.getInstance(this).getVoiceTypesByTypeAndGender(voiceType);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new VoiceTypeAdapter(this, types);
        adapter.setListener(new VoiceTypeAdapter.VoiceTypeListener() {
            @Override
            public void onItemClick(VoiceTypeAdapter.VoiceTypeViewHolder viewHolder, int pos) {
                VoiceType type = types.get(pos);
                // Any like value other than 1 becomes 1, and 1 becomes 0.
                type.setLike(type.getLike() == 1 ? 0 : 1);
                VoiceTypeManager.getInstance(getContext()).updateVoiceType(type);
                // Only the tapped cell is rebound, so the rest of the grid keeps its state.
                adapter.notifyItemChanged(pos);
            }

            @Override
            public boolean onItemLongClick(View view, int pos) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
