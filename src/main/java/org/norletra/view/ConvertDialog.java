/*
 * Bottom popup that lists the voice types of type 1 from VoiceTypeManager, previews the voice file
 * through the tapped type, and reports the chosen type to a ConvertListener. The type list is
 * fixed at construction and the first entry is preselected; show builds a new popup each time. A
 * static list tracks shown popups so dismissAll can close those of one activity, and each popup
 * stops any preview playback when it closes, whatever way it closes.
 */
package org.norletra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.norletra.R;
import org.norletra.db.entity.VoiceType;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.util.VoiceUtils;

/**
 * Popup listing the voice types (type 1) for one voice file. Tapping a type selects it and plays
 * the file through it; "convert" reports the selected type for this voice, "convert all" for
 * every voice of the list (hidden when hideBatch is set).
 */
public class ConvertDialog {

    public interface ConvertListener {
        void onConvert(VoiceType voiceType);

        void onBatchConvert(VoiceType voiceType);
    }

    /**
     * Holds every popup from show until its dismiss listener removes it; static, so it keeps those
     * dialogs referenced until they close.
     */
    private static final List<ConvertDialog> openDialogs = new ArrayList<>();

    private final Context context;
    private final Activity activity;
    /**
     * etype and path are passed unchanged to VoiceUtils.playVoice for the preview.
     */
    private final int etype;
    private final String path;
    private final boolean hideBatch;
    private final ConvertListener listener;
    private final List<VoiceType> voiceTypes = new ArrayList<>();
    private VoiceType selected;
    private PopupWindow popupWindow;

    public ConvertDialog(String from, Context context, Activity activity, int etype, String path, String name,
                         ConvertListener listener) {
        this(false, from, context, activity, etype, path, name, listener);
    }

    public ConvertDialog(boolean hideBatch, String from, Context context, Activity activity, int etype, String path,
                         String name, ConvertListener listener) {
        this.hideBatch = hideBatch;
        this.context = context;
        this.activity = activity;
        this.etype = etype;
        this.path = path;
        this.listener = listener;
        // Copied into the own list, so list positions keep matching voiceTypes; a null or empty
        // result leaves selected null, and then both convert buttons do nothing.
        List<VoiceType> types = VoiceTypeManager.getInstance(context).getVoiceTypesByTypeAndGender(1);
        if (types != null) {
            voiceTypes.addAll(types);
        }
        if (!voiceTypes.isEmpty()) {
            selected = voiceTypes.get(0);
        }
    }

    /**
     * Closes every open convert popup of this activity.
     */
    public static void dismissAll(Activity activity) {
        // Loops over a copy because dismissing runs onDismiss, which removes the dialog from
        // openDialogs during the loop.
        for (ConvertDialog dialog : new ArrayList<>(openDialogs)) {
            if (dialog.activity == activity) {
                // popupWindow is set here, since dialogs enter the registry only in show after it
                // is built.
                dialog.popupWindow.dismiss();
            }
        }
    }

    public void show(View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_convert, null);
        // Names keep the order of voiceTypes, so a list position is also an index into voiceTypes.
        List<String> names = new ArrayList<>();
        for (VoiceType type : voiceTypes) {
            names.add(type.getName());
        }
        final ListView listView = view.findViewById(R.id.lv_voice_types);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        if (selected != null) {
            // Marks row 0 to match the constructor's default of the first type.
            listView.setItemChecked(0, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selected = voiceTypes.get(position);
                listView.setItemChecked(position, true);
                // Stops the previous preview so only one plays at a time.
                if (VoiceUtils.getInstance(context).isPlaying()) {
                    VoiceUtils.stopPlaying();
                }
                VoiceUtils.getInstance(context).playVoice(etype, path, selected, null);
            }
        });
        view.findViewById(R.id.btn_convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != null) {
                    // Dismissing first also stops any preview and unregisters the popup before the
                    // listener runs.
                    popupWindow.dismiss();
                    listener.onConvert(selected);
                }
            }
        });
        View batchButton = view.findViewById(R.id.btn_convert_all);
        batchButton.setVisibility(hideBatch ? View.GONE : View.VISIBLE);
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != null) {
                    popupWindow.dismiss();
                    listener.onBatchConvert(selected);
                }
            }
        });
        view.findViewById(R.id.btn_convert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Focusable, so the back key and outside touches reach the popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A background drawable is set so outside touches can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.myAnimationstyle);
        // Runs on every way of closing: the buttons, outside touch, back key or dismissAll.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                openDialogs.remove(ConvertDialog.this);
                if (VoiceUtils.getInstance(context).isPlaying()) {
                    VoiceUtils.stopPlaying();
                }
            }
        });
        openDialogs.add(this);
        // Shown at the bottom of the window that holds the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
