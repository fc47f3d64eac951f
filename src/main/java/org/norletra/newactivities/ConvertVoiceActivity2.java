/*
 * Plays a recording or an imported audio file through a selected voice type and an optional
 * effect, and lets the user tune pitch, rate and tempo, save the tuning as a custom voice type,
 * convert the result, or share it. onCreate reads the source from the intent, builds the views and
 * seek bars, selects the first voice, and then registers listeners on VoiceUtils and
 * VoiceTypeManager that refresh the button icon and both grids. currentVoice holds a clone of the
 * selected entry, so slider edits stay off the stored entry until the user saves them. A
 * first-launch coach-mark chain walks through the voice grid, the pitch, speed and smooth panels,
 * and the save button. Preference counters cap how often non-VIP users may save and share.
 */
package org.norletra.newactivities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;
import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.gallarel.launch.PayLauncher;

import org.norletra.R;
import org.norletra.adapter.RoundedCornersTransformation;
import org.norletra.adapter.SelectableVoiceTypeAdapter;
import org.norletra.adapter.VoiceTypeGalleryAdapter;
import org.norletra.activitis.BaseActivity;
import org.norletra.audio.TempAudioDecryptor;
import org.norletra.bean.VoiceType2;
import org.norletra.db.entity.VoiceType;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.guide.FinishStep;
import org.norletra.guide.FirstStep;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.PitchStep;
import org.norletra.guide.SaveStep;
import org.norletra.guide.SmoothStep;
import org.norletra.guide.SpeedStep;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.pay.VipManager;
import org.norletra.stats.Analytics;
import org.norletra.util.AudioTimeUtils;
import org.norletra.util.PrefsUtil;
import org.norletra.util.VoiceUtils;
import org.norletra.view.BaseDialog;
import org.norletra.view.NewVoiceFavoLayout;
import org.norletra.view.PlaceholderView;

public class ConvertVoiceActivity2 extends BaseActivity {

    private static final String TAG = ConvertVoiceActivity2.class.getSimpleName();
    /**
     * Working copy of the selected voice type. The seek bars write into it and playback receives
     * it. It is normally a clone, falling back to the list object itself only when cloning throws.
     * Being public static, it can be read without this instance.
     */
    public static VoiceType currentVoice;
    /**
     * Selected effect, or null when none is chosen. It is assigned straight from effectSource and
     * is never cloned.
     */
    public static VoiceType currentEffect;
    private RecyclerView effectRecyclerView;
    private SelectableVoiceTypeAdapter effectAdapter;
    /**
     * List object owned by effectAdapter. refreshVoiceLists clears and refills it in place so the
     * adapter keeps seeing the same list.
     */
    private List<VoiceType> effectItems = new ArrayList<>();
    /**
     * Replaced with a fresh list from VoiceTypeManager on each refresh. Click handlers index into
     * it by adapter position, so it must stay aligned with effectItems.
     */
    private List<VoiceType> effectSource = new ArrayList<>();
    /**
     * Position of the chosen effect. A value of -1 means no effect is selected.
     */
    private int selectedEffectIndex;
    private RecyclerView voiceRecyclerView;
    private VoiceTypeGalleryAdapter voiceAdapter;
    private List<VoiceType> voiceItems = new ArrayList<>();
    private List<VoiceType> voiceSource = new ArrayList<>();
    /**
     * Position in voiceItems/voiceSource of the voice shown in the header. deleteVoice and
     * renameVoice adjust it before the store changes, and restoreSelection clamps it afterwards.
     */
    private int selectedVoiceIndex;
    private ImageView avatarView;
    private TextView voiceNameView;
    private TextView saveCustomView;
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private TextView pitchText;
    private SeekBar pitchSeekBar;
    /**
     * Starting value only. updateParamViews overwrites it from currentVoice before any playback,
     * and the pitch seek bar keeps it in sync after that.
     */
    private float pitch = 4.0F;

    private SeekBar rateSeekBar;
    private TextView rateText;
    private float rate = 4.0F;

    private SeekBar tempoSeekBar;
    private TextView tempoText;
    /**
     * Held in the range 1..5, while the tempo seek bar runs 0..tempoMax. Every conversion between
     * the two adds or subtracts one.
     */
    private float tempo = 4.0F;
    private final int tempoMax = 4;
    private ImageView playButton;
    /**
     * Set to true only when the launching intent carries from_where 3. Otherwise playback,
     * duration and sharing use the VoiceUtils recording.
     */
    private boolean fromFile;
    private String sourcePath = "";
    private String sourceName = "";
    /**
     * Read from the intent. Only level 1 makes startPlayback decrypt the file to a temporary path
     * before playing it.
     */
    private int decryptLevel = 0;
    /**
     * Length of the source in whole seconds, set by showDuration. It is forwarded to
     * VoiceConvertingActivity.
     */
    private int duration;
    private AlertDialog.Builder limitDialogBuilder;
    private AlertDialog limitDialog;
    /**
     * Stays false until the asynchronous VipManager check started in onResume calls back.
     */
    private boolean isVip;
    /**
     * Set by deleteVoice and consumed by the next refreshVoiceLists, which then calls
     * restoreSelection to clamp the index and reload the voice.
     */
    private boolean pendingReselect;
    /**
     * Set by renameVoice and consumed by the next refreshVoiceLists, which then calls
     * reloadSelectedVoice.
     */
    private boolean pendingReload;
    /**
     * Records whether the running conversion was started for sharing. onActivityResult reads it to
     * choose whether to toast, then resets it.
     */
    private boolean needShare;
    private BaseDialog nameDialog;
    private VoiceUtils.VoiceListener playbackListener;
    VoiceTypeManager.VoiceTypeListener voiceTypeListener;
    /**
     * First-step target remembered so the guide can replay from the voice grid when the user
     * chooses to see it again.
     */
    private View guideTargetView;
    private boolean guidePending;
    /**
     * True when an earlier launch already stored the guide flag. It suppresses the guide and
     * enables autoplay when the activity opens.
     */
    private boolean guideShown;
    private ScrollView scrollView;
    private TextView timeView;
    private Guide guideView;

    private void deleteVoice(int position) {
        if (1 == voiceItems.get(position).getCreator()) {
            Toast.makeText(this, "系统自带的不能删除哦", Toast.LENGTH_LONG).show();
        } else {
            if (selectedVoiceIndex > position || selectedVoiceIndex == position && selectedVoiceIndex != 0) {
                selectedVoiceIndex--;
            }
            // Set before the delete so that the list refresh triggered by the store listener
            // re-derives currentVoice from the shrunken list.
            pendingReselect = true;
            VoiceType voiceType = voiceItems.get(position);
            VoiceTypeManager.getInstance(ConvertVoiceActivity2.this).deleteVoiceType(voiceType);
            Analytics.onEvent("", String.valueOf(voiceType.getMode()));
        }
    }

    AlertDialog.Builder saveChoiceDialog;

    /**
     * Reached only for custom voices. One button saves the current sliders as a new type through
     * the name dialog, and the other overwrites the selected type in the store.
     */
    private void showSaveChoiceDialog(View v) {
        saveChoiceDialog = new AlertDialog.Builder(ConvertVoiceActivity2.this);
        saveChoiceDialog.setTitle("保存自定义设置");
        saveChoiceDialog.setMessage("您是想更新已有配置，还是保存成一个新的声音类型？");

        saveChoiceDialog.setPositiveButton("保存成一个新的类型", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                showSaveNameDialog(currentVoice);
                d.dismiss();
            }
        });

        saveChoiceDialog.setNegativeButton("更新已有配置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // currentVoice is the working clone, so this persists the clone's id with the
                // slider values now held in the pitch, rate and tempo fields.
                updateVoiceSettings(currentVoice);
                d.dismiss();
                Toast.makeText(getContext(), "更新设置成功", Toast.LENGTH_LONG).show();
            }
        });

        saveChoiceDialog.setCancelable(true);
        saveChoiceDialog.create().show();
    }

    /**
     * Long-press menu on a voice tile. It routes to rename or delete for the pressed position and
     * returns false from the click handler.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showVoiceMenu(View view, final int position) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_rename:
                        renameVoice(position);
                        break;
                    case R.id.menu_delete:
                        deleteVoice(position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.popup_convert_voice);
        popupMenu.show();
    }

    /**
     * Builds the quota dialog from a label and the limit count. The dialog is kept in limitDialog
     * so its buttons can dismiss it and onDestroy can close it if it is still showing.
     */
    private void showLimitDialog(String msg, int text_length) {
        limitDialogBuilder = new AlertDialog.Builder(this);
        String title = "";
        String content = "调音台免费用户最多" + msg + text_length + "次，您已达到最大次数，开启VIP会员可无限制保存～";
        String bnText = "";
        limitDialogBuilder.setTitle(title);
        limitDialogBuilder.setMessage(content);
        limitDialogBuilder.setPositiveButton(bnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Opens the VIP purchase target identified by this id through openUrl, inherited
                // from the base class.
                openUrl("1042");
                limitDialog.dismiss();
            }
        });
        limitDialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                limitDialog.dismiss();
            }
        });
        limitDialogBuilder.setCancelable(true);
        limitDialog = limitDialogBuilder.create();
        limitDialog.show();
    }

    /**
     * Copies the three slider values onto the given type, stamps the modify time, and writes it
     * back through VoiceTypeManager.
     */
    private void updateVoiceSettings(VoiceType voiceType) {
        voiceType.setModifyTime(System.currentTimeMillis());
        voiceType.setPitch(pitch);
        voiceType.setRate(rate);
        voiceType.setTempo(tempo);
        VoiceTypeManager.getInstance(ConvertVoiceActivity2.this).updateVoiceType(voiceType);
    }

    /**
     * An empty name is rejected with a toast. Otherwise the renamed position becomes the
     * selection, and pendingReload makes the refresh after the store update reload it as
     * currentVoice.
     */
    private void renameVoice(final int position) {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("")
                .setView(et)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String text = et.getText().toString();
                        if ("".equals(text)) {
                            Toast.makeText(ConvertVoiceActivity2.this, "文件名不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Assigned before the update so that reloadSelectedVoice, run from the
                            // refresh, picks up the renamed entry.
                            selectedVoiceIndex = position;
                            VoiceType voiceType = voiceItems.get(position);
                            voiceType.setName(et.getText().toString());
                            pendingReload = true;
                            VoiceTypeManager.getInstance(ConvertVoiceActivity2.this).updateVoiceType(voiceType);
                            Analytics.onEvent("", String.valueOf(voiceType.getMode()));
                        }
                    }
                })
                .setNegativeButton("", null)
                .show();
    }

    /**
     * Creates a new custom voice type from the given source. The icon, type, mode and the P1..P9
     * parameters are copied from the source, while pitch, rate and tempo come from the sliders.
     * The name must be non-empty and must not match an existing voice name.
     */
    private void showSaveNameDialog(final VoiceType from) {
        nameDialog = new PlaceholderView(this) {
            @Override
            protected void onCancel() {
                Analytics.onEvent("");
                nameDialog.dismiss();
            }

            @Override
            protected void onConfirm(String name) {
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else if (isNameTaken(name)) {
                    Toast.makeText(getContext(), "跟已有名字重复，请输入一个新名字", Toast.LENGTH_SHORT).show();

                } else {
                    Analytics.onEvent("", String.valueOf(from.getMode()),
                            String.valueOf(pitch), String.valueOf(rate));
                    VoiceType voiceType = new VoiceType();
                    voiceType.setName(name);
                    voiceType.setIcon(from.getIcon());
                    voiceType.setType(from.getType());
                    long now = System.currentTimeMillis();
                    voiceType.setCreateTime(now);
                    voiceType.setModifyTime(now);
                    // The like flag records whether the user was VIP at save time: 1 for VIP, 0
                    // otherwise.
                    if (isVip) {
                        voiceType.setLike(1);
                    } else {
                        voiceType.setLike(0);
                    }


                    voiceType.setType(from.getType());
                    voiceType.setCreator(2);    //1是预设的，2是自定义的
                    voiceType.setMode(from.getMode());
                    voiceType.setPitch(pitch);
                    voiceType.setRate(rate);
                    voiceType.setTempo(tempo);
                    voiceType.setP1(from.getP1());
                    voiceType.setP2(from.getP2());
                    voiceType.setP3(from.getP3());
                    voiceType.setP4(from.getP4());
                    voiceType.setP5(from.getP5());
                    voiceType.setP6(from.getP6());
                    voiceType.setP7(from.getP7());
                    voiceType.setP8(from.getP8());
                    voiceType.setP9(from.getP9());

                    VoiceTypeManager.getInstance(ConvertVoiceActivity2.this).insertVoiceType(voiceType);
                    nameDialog.dismiss();
                }
            }
        };
        nameDialog.setTitle("如果需要保存本次变声的自定义参数，请输入名字");
        // Pre-fills the field with the source name plus the character 0, so a source named Robot
        // is offered as Robot0.
        nameDialog.setInputText(from.getName() + '0');
        nameDialog.setTexts("", "");
        nameDialog.show();
    }

    /**
     * Plays the source with currentVoice and currentEffect. It refuses while VoiceUtils shows
     * progress, is recording, or is busy converting. The flag controls toggling: the play button
     * passes false, so pressing it during playback only stops. Slider and grid callers pass true,
     * so any running playback is stopped and then restarted with the new parameters.
     */
    private void startPlayback(boolean showMsg) {
        if (VoiceUtils.getInstance(this).isShowProgress()) {
            showBusyToast();
        } else if (VoiceUtils.getInstance(this).isRecording()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            // The stop icon is set here because the play button acts as a toggle. A caller passing
            // false returns right after stopping.
            if (VoiceUtils.getInstance(this).isPlaying()) {
                playButton.setImageResource(R.drawable.ic_stop);
                stopPlayback();
                if (!showMsg) {
                    return;
                }
            }
            if (VoiceUtils.getInstance(this).isBusy()) {
                showToast(getString(R.string.converting_text));
                return;
            }

            boolean result = false;
            Analytics.onEvent("",
                    currentVoice == null ? "" : String.valueOf(currentVoice.getMode()),
                    currentEffect == null ? "" : String.valueOf(currentEffect.getMode()));

            if (fromFile) {
                if (TextUtils.isEmpty(sourcePath)) {
                    Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                    return;
                }
                String playingPath = sourcePath;

                // Level 1 sources are decrypted into a separate file, and the duration label is
                // recomputed from that file. An IOException aborts playback with a toast.
                if (decryptLevel != 0) {
                    if (1 == decryptLevel) {
                        TempAudioDecryptor decryptor = new TempAudioDecryptor();
                        try {
                            playingPath = decryptor.decryptToFile(playingPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
                            return;
                        }
                        showDuration(playingPath);
                    }
                }

                // The result flag only picks the button icon or the error toast. Later icon
                // changes arrive through playbackListener.
                result = VoiceUtils.getInstance(this)
                        .playVoice(0, playingPath, currentVoice, currentEffect);
            } else {
                result = VoiceUtils.getInstance(this).playRecording(currentVoice, currentEffect);
            }
            if (result) {
                playButton.setImageResource(R.drawable.iv_pause);
            } else {
                Toast.makeText(this, "播放出错了，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the job to VoiceConvertingActivity. File sources add their path, name and decrypt
     * level, while recordings send only the duration and flags. Request code 1 is the one
     * onActivityResult handles.
     */
    private void startConverting(boolean needShare) {
        this.needShare = needShare;
        Intent intent = new Intent(this, VoiceConvertingActivity.class);
        intent.putExtra("from_where", 2);
        intent.putExtra("duration", this.duration);
        intent.putExtra("needShare",this.needShare);
        if (fromFile) {
            intent.putExtra("source_file_path", sourcePath);
            intent.putExtra("source_file_name", sourceName);
            intent.putExtra("source_file_decrypt_level", decryptLevel);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Linear scan over the voice grid's names. An empty list returns false.
     */
    private boolean isNameTaken(String name) {
        final int count = voiceItems.size();
        for (int i = 0; i < count; i++) {
            if (name.equals(voiceItems.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before initViews, because loadDuration decides between file and recording by
     * fromFile. Any from_where other than 3, or a missing intent, leaves the activity in recording
     * mode.
     */
    private void readSourceFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            int loadMode = intent.getIntExtra("from_where", -1);
            if (loadMode == 3) {
                fromFile = true;
                decryptLevel = intent.getIntExtra("source_file_decrypt_level", 0);
                sourcePath = intent.getStringExtra("source_file_path");
                sourceName = intent.getStringExtra("source_file_name");

            }
        }
    }

    /**
     * Registers the playback callbacks and the voice-type store listener. Both are removed in
     * onDestroy.
     */
    private void setupListeners() {
        playbackListener = new VoiceUtils.VoiceListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordStop() {
            }

            @Override
            public void onPlaybackStart() {
                // Posting through playButton runs the icon change on the UI thread, whatever
                // thread invoked the callback.
                playButton.post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageResource(R.drawable.iv_pause);
                    }
                });
            }

            @Override
            public void onPlaybackStop() {
                playButton.post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageResource(R.drawable.ic_stop);
                    }
                });
            }

            @Override
            public void onRecordError() {
            }

            @Override
            public void onPlaybackError() {
                playButton.post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageResource(R.drawable.ic_stop);
                        Toast.makeText(ConvertVoiceActivity2.this, "", Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        VoiceUtils.addListener(playbackListener);

        // Any change to the stored voice types rebuilds both grids, and through the pending flags
        // may also re-select the current voice.
        voiceTypeListener = new VoiceTypeManager.VoiceTypeListener() {
            @Override
            public void onVoiceTypesChanged() {
                refreshVoiceLists();
            }
        };
        VoiceTypeManager.getInstance(this).addListener(voiceTypeListener);
    }

    /**
     * runOnUiThread runs the block at once when already on the main thread, so calls from onCreate
     * fill voiceSource synchronously. Type 2 entries feed the effect grid and type 1 entries feed
     * the voice grid.
     */
    private void refreshVoiceLists() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                effectSource = VoiceTypeManager.getInstance(ConvertVoiceActivity2.this)
                        .getVoiceTypesByTypeAndGender(2);
                effectItems.clear();
                effectItems.addAll(effectSource);
                effectAdapter.notifyDataSetChanged();
                voiceSource = VoiceTypeManager.getInstance(ConvertVoiceActivity2.this)
                        .getVoiceTypesByTypeAndGender(1);
                voiceItems.clear();
                voiceItems.addAll(voiceSource);
                voiceAdapter.notifyDataSetChanged();
                // The pending flags are handled only after both lists are refilled, so
                // restoreSelection and reloadSelectedVoice index the new contents.
                if (pendingReselect) {
                    pendingReselect = false;
                    restoreSelection();

                }
                if (pendingReload) {
                    pendingReload = false;
                    reloadSelectedVoice();
                }
            }
        });
    }

    /**
     * Relies on the synchronous refresh above and requires at least one type-1 voice, since it
     * reads index 0. The effect is cleared. Playback starts automatically only when the guide was
     * already seen on an earlier launch.
     */
    private void loadInitialVoice() {
        refreshVoiceLists();
        selectedVoiceIndex = 0;


        VoiceType voice = voiceSource.get(selectedVoiceIndex);
        try {
            currentVoice = (VoiceType) voice.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            currentVoice = voice;
        }
        selectedEffectIndex = -1;
        currentEffect = null;
        voiceAdapter.setSelectedPosition(selectedVoiceIndex);
        effectAdapter.setSelectedPosition(selectedEffectIndex);
        updateParamViews();
        if(guideShown) {
            startPlayback(true);
        }
    }

    /**
     * Pushes currentVoice's values into the fields, labels and seek bars. The bars take truncated
     * integers: pitch 4.7 gives progress 4, and tempo 3.0 gives progress 2. When a bar's value
     * changes, setProgress fires onProgressChanged, which for pitch and rate writes the integer
     * progress back into the field and currentVoice.
     */
    private void updateParamViews() {
        pitch = currentVoice.getPitch();
        pitchText.setText(String.valueOf(pitch));
        pitchSeekBar.setProgress((int) pitch);

        rate = currentVoice.getRate();
        rateText.setText(String.valueOf(rate));
        rateSeekBar.setProgress((int) rate);

        tempo = currentVoice.getTempo();
        tempoText.setText(String.valueOf(tempo));
        tempoSeekBar.setProgress((int) tempo - 1);

        showIcon();


    }

    /**
     * The icon is first treated as an integer key into VoiceType2.iconMap to get a drawable
     * resource. If parsing or lookup throws, the raw icon value is handed to Glide as the image
     * source instead. Both paths round the corners and load into the header avatar.
     */
    private void showIcon() {
        int drawResId = -1;
        try {
            int type = Integer.parseInt(String.valueOf(currentVoice.getIcon()));
            drawResId = VoiceType2.iconMap.get(type);
            Glide.with(this).load(drawResId)
                    .transform(new RoundedCornersTransformation(this, 50))
                    .into(avatarView);
        } catch (Exception e) {
            Glide.with(this).load(currentVoice.getIcon())
                    .transform(new RoundedCornersTransformation(this, 50))
                    .into(avatarView);
        }

        voiceNameView.setText(currentVoice.getName());

    }

    /**
     * Wires the header, the action buttons, the seek bars and both grids. Views are looked up
     * before their listeners can fire, and timeView is found before loadDuration writes to it.
     */
    private void initViews() {
        scrollView = findViewById(R.id.scrollview_voice_convert);
        timeView = findViewById(R.id.tv_time);
        loadDuration();
        avatarView = findViewById(R.id.iv_small_avatar);


        voiceNameView = findViewById(R.id.tv_curvoice_name);

        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback(false);
            }
        });

        // Preset voices can only be saved as a new custom type. Custom voices get the
        // update-or-new choice.
        saveCustomView = findViewById(R.id.tv_save_custom);
        saveCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("");
                if (1 == currentVoice.getCreator()) {
                    showSaveNameDialog(currentVoice);
                } else {
                    showSaveChoiceDialog(v);
                }
            }
        });


        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences default_prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                final boolean isOldUserLastVisit = default_prefs.getBoolean("key_old_user_is_last_visit", false);

                // The share quota applies only to file sources, for non-VIP users whose old-user
                // preference flag is set. Each allowed opening increments the counter: at 19 the
                // share proceeds and stores 20, and the next attempt shows the limit dialog with
                // 20.
                if (fromFile) {
                    if (!isVip && isOldUserLastVisit) {    //限制
                        int currentShareVoiceCount = (Integer) PrefsUtil.getValue(ConvertVoiceActivity2.this, "sp_key_share_voice_count", 0);
                        if (currentShareVoiceCount >= 20) {
                            showLimitDialog("", 20);
                            return;
                        } else {
                            currentShareVoiceCount += 1;
                            PrefsUtil.putValue(ConvertVoiceActivity2.this, "sp_key_share_voice_count", currentShareVoiceCount);
                        }
                    }
                }

                showSharePopup(v);
                Analytics.onEvent("",
                        currentVoice == null ? "" : String.valueOf(currentVoice.getMode()),
                        currentEffect == null ? "" : String.valueOf(currentEffect.getMode()));
            }
        });


        // The seek bars must exist before loadInitialVoice calls updateParamViews, and the
        // adapters must exist before refreshVoiceLists notifies them.
        initSeekBars();

        initEffectList();
        initVoiceList();
    }

    /**
     * One listener serves all three bars and switches on the view id. The pitch bar is the view
     * with id tempoBar, so that case updates pitch.
     */
    private void initSeekBars() {
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (seekBar.getId()) {
                    case R.id.tempoBar:
                        pitch = progress;
                        currentVoice.setPitch(progress);
                        pitchText.setText(String.valueOf(progress));
                        pitchSeekBar.setProgress(progress);
                        break;
                    case R.id.seekbar_rate:
                        rate = progress;
                        currentVoice.setRate(progress);
                        rateText.setText(String.valueOf(progress));
                        rateSeekBar.setProgress(progress);
                        break;
                    case R.id.seekbar_tempo:
                        // Only user drags change the tempo value, mapping progress to tempo plus
                        // one (progress 2 gives tempo 3). Programmatic updates from
                        // updateParamViews leave the loaded tempo untouched.
                        if(fromUser) {
                            tempo = progress + 1;
                            currentVoice.setTempo(progress + 1);
                            tempoText.setText(String.valueOf(progress + 1));
                            tempoSeekBar.setProgress(progress);
                        } else {
                            tempoSeekBar.setProgress(progress);
                        }
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Releasing a bar restarts playback with the new values, then broadcasts the change
            // together with currentVoice's id under an action specific to that bar.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startPlayback(true);

                switch (seekBar.getId()) {
                    case R.id.tempoBar:
                        Intent pitchIntent = new Intent("com.archie.action.PITCH_CHANGE");
                        pitchIntent.putExtra("pitchChange", seekBar.getProgress());
                        pitchIntent.putExtra("voiceTypeId", currentVoice.getId());
                        LocalBroadcastManager.getInstance(ConvertVoiceActivity2.this).sendBroadcast(pitchIntent);
                        break;
                    case R.id.seekbar_rate:
                        Intent rateIntent = new Intent("com.archie.action.RATE_CHANGE");
                        rateIntent.putExtra("rateChange", seekBar.getProgress());
                        rateIntent.putExtra("voiceTypeId", currentVoice.getId());
                        LocalBroadcastManager.getInstance(ConvertVoiceActivity2.this).sendBroadcast(rateIntent);
                        break;
                    case R.id.seekbar_tempo:
                        // tempo progress 0..4 maps to tempo 1..5
                        Intent tempoIntent = new Intent("com.archie.action.TEMPO_CHANGE");
                        tempoIntent.putExtra("tempoChange", seekBar.getProgress() + 1);
                        tempoIntent.putExtra("voiceTypeId", currentVoice.getId());
                        LocalBroadcastManager.getInstance(ConvertVoiceActivity2.this).sendBroadcast(tempoIntent);
                        break;
                }
            }
        };

        pitchText = findViewById(R.id.id_tempotv);
        pitchSeekBar = findViewById(R.id.tempoBar);
        pitchSeekBar.setOnSeekBarChangeListener(seekBarListener);

        rateText = findViewById(R.id.tv_rate);
        rateSeekBar = findViewById(R.id.seekbar_rate);
        rateSeekBar.setOnSeekBarChangeListener(seekBarListener);

        tempoText = findViewById(R.id.tv_tempo);
        tempoSeekBar = findViewById(R.id.seekbar_tempo);
        // A maximum of 4 gives progress 0..4, which maps to tempo 1..5.
        tempoSeekBar.setMax(tempoMax);
        tempoSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Four-column grid. Nested scrolling is disabled so the enclosing ScrollView handles
     * scrolling.
     */
    private void initEffectList() {
        effectRecyclerView = findViewById(R.id.id_recyclerview_horizontal_hunxiang);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, LinearLayout.VERTICAL, false);
        effectRecyclerView.setLayoutManager(layoutManager);
        effectRecyclerView.setNestedScrollingEnabled(false);

        effectAdapter = new SelectableVoiceTypeAdapter(this, effectItems);
        effectAdapter.setListener(new SelectableVoiceTypeAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(View itemView, int position, boolean selected) {
                // Selecting or deselecting an effect both restart playback, either with the new
                // effect or with none.
                if (selected) {
                    selectedEffectIndex = position;
                    currentEffect = effectSource.get(position);
                    stopPlayback();
                    startPlayback(true);
                } else {
                    selectedEffectIndex = -1;
                    currentEffect = null;
                    stopPlayback();
                    startPlayback(true);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        effectRecyclerView.setAdapter(effectAdapter);
    }

    /**
     * Four-column voice grid. Clicks, guide anchoring and long-press menus are all routed through
     * the adapter listener.
     */
    private void initVoiceList() {
        voiceRecyclerView = findViewById(R.id.id_recyclerview_horizontal_bianying);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, LinearLayout.VERTICAL, false);
        voiceRecyclerView.setLayoutManager(layoutManager);
        voiceRecyclerView.setNestedScrollingEnabled(false);

        voiceAdapter = new VoiceTypeGalleryAdapter(this, voiceItems);
        voiceAdapter.setListener(new VoiceTypeGalleryAdapter.OnGalleryItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                VoiceType voiceType = voiceSource.get(position);
                // A new position loads a fresh clone and its parameters. Clicking the selected
                // tile again only restarts playback, so unsaved slider edits are kept.
                if (selectedVoiceIndex != position) {
                    selectedVoiceIndex = position;
                    try {
                        currentVoice = (VoiceType) voiceType.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        currentVoice = voiceType;
                    }
                    updateParamViews();
                    startPlayback(true);
                } else {
                    stopPlayback();
                    startPlayback(true);
                }
            }

            @Override
            public void onGuideShown(final View view) {
                // The adapter reports a tile to anchor the first guide step. Posting defers the
                // guide until the tile has been laid out and has a size.
                if(!guideShown){
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            showGuideView(view);
                        }
                    });

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showVoiceMenu(view, position);
            }
        });
        voiceRecyclerView.setAdapter(voiceAdapter);
    }

    private void stopPlayback() {
        VoiceUtils.stopPlaying();
    }

    /**
     * Guards against overlapping work the same way startPlayback does. Non-VIP users are capped at
     * 30 saves: the counter is incremented before conversion starts, so a count of 29 proceeds and
     * stores 30, and the next attempt is refused.
     */
    private void onSaveClicked() {
        if (VoiceUtils.getInstance(getContext()).isShowProgress()) {
            showBusyToast();
        } else if (VoiceUtils.getInstance(getContext()).isRecording()) {
            showToast("");
        } else if (VoiceUtils.getInstance(getContext()).isBusy()) {
            showToast("正在转换文件中，请稍后重试...");
        } else {
            if (!isVip) {
                int count = (Integer) PrefsUtil.getValue(ConvertVoiceActivity2.this, "sp_key_save_count", 0);
                if (count >= 30) {
                    showLimitDialog("", 30);
                    return;
                }
                count += 1;
                PrefsUtil.putValue(ConvertVoiceActivity2.this, "sp_key_save_count", count);
            }
            Analytics.onEvent("",
                    currentVoice == null ? "" : String.valueOf(currentVoice.getMode()),
                    currentEffect == null ? "" : String.valueOf(currentEffect.getMode()));
            startConverting(false);
        }


    }

    /**
     * If the floating window controller is running, a local broadcast asks it to open with the
     * source path, name and decrypt level, or with the recording path and an empty name. Otherwise
     * HotChatActivity is opened with a flag naming this caller.
     */
    private void shareFile() {
        if (FloatWindowController.getInstance().isRunning()) {
            Intent shareIntent = new Intent("com.ACTION_DIALOG_OPEN_BIG_FLOAT");
            shareIntent.putExtra("intent_key_mWhereTheSource", NewVoiceFavoLayout.MODE_TYPE_VOICE);
            if (fromFile) {
                shareIntent.putExtra("intent_key_file_path", sourcePath);
                shareIntent.putExtra("intent_key_file_name", sourceName);
                shareIntent.putExtra("source_file_decrypt_level", decryptLevel);

            } else {
                shareIntent.putExtra("intent_key_file_path", VoiceUtils.getInputPath());
                shareIntent.putExtra("intent_key_file_name", "");
            }
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(shareIntent);
        } else {
            Intent intent = new Intent(this, HotChatActivity.class);
            intent.putExtra("is_from_convertactivity2", true);
            startActivity(intent);
        }
    }

    /**
     * Re-reads the entry at selectedVoiceIndex without clamping. renameVoice always sets the index
     * to the renamed position before setting pendingReload.
     */
    private void reloadSelectedVoice() {
        voiceAdapter.setSelectedPosition(selectedVoiceIndex);

        VoiceType voice = voiceItems.get(selectedVoiceIndex);
        try {
            currentVoice = (VoiceType) voice.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            currentVoice = voice;
        }
        updateParamViews();
    }

    /**
     * Clamps the index into the shrunken list, for example index 5 with 5 items becomes 4, then
     * reloads that voice. With an empty list nothing changes, and currentVoice keeps its previous
     * value.
     */
    private void restoreSelection() {
        int count = voiceItems.size();

        if (count > 0) {
            if (selectedVoiceIndex > voiceItems.size() - 1) {
                selectedVoiceIndex = voiceItems.size() - 1;
            }
            voiceAdapter.setSelectedPosition(selectedVoiceIndex);
            VoiceType voice = voiceItems.get(selectedVoiceIndex);
            try {
                currentVoice = (VoiceType) voice.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                currentVoice = voice;
            }
            updateParamViews();
        }
    }

    private void showBusyToast() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * The mode-switch control is hidden. Its handler would store the old-mode preference,
     * broadcast the switch, relaunch this activity class and finish this instance.
     */
    @Override
    protected void initTitleBar(String title) {
        super.initTitleBar(title);
        TextView switchConv = titleBar.findViewById(R.id.switchConv);
        switchConv.setVisibility(View.GONE);
        switchConv.setText("");
        switchConv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.android.lib.common.util.PrefsUtil.put(getApplicationContext(), "cvtmode", "useoldmode", true);
                Intent intent = new Intent("ACTION_SWITCH_CONV_MODE");
                LocalBroadcastManager.getInstance(ConvertVoiceActivity2.this).sendBroadcast(intent);
                openActivity(ConvertVoiceActivity2.class);
                finish();
            }
        });


    }

    /**
     * Chooses the file path or the VoiceUtils recording path, then delegates to showDuration.
     */
    public void loadDuration() {
        String targetPath = "";
        if (fromFile) {
            targetPath = sourcePath;
        } else {
            targetPath = VoiceUtils.getInstance(this).getRecordingPath();
        }
        LogUtil.d(TAG, "" + targetPath);
        showDuration(targetPath);
    }

    /**
     * Converts milliseconds to whole seconds by integer division, so 65432 ms becomes 65. The
     * result goes into duration and, formatted, into the time label. An empty path or any
     * exception shows 00:00 and leaves duration unchanged.
     */
    public void showDuration(String targetPath) {
        if (!TextUtils.isEmpty(targetPath)) {
            try {
                int time = AudioTimeUtils.getAudioDuration(targetPath);
                time = time / 1000;
                duration = time;
                timeView.setText(AudioTimeUtils.formatDuration(time));
                LogUtil.d(TAG, "" + time + "");
            } catch (Exception e) {
                LogUtil.d(TAG, "获取时长出现异常了");
                e.printStackTrace();
                timeView.setText("00:00");
            }

        } else {
            LogUtil.d(TAG, "录音文件路径为空");
            timeView.setText("00:00");

        }
    }

    /**
     * Second step of the guide chain. Its dismissal opens the speed step, so the steps run pitch,
     * speed, smooth, save. guideView always holds the latest guide so each step's callback
     * dismisses the right one.
     */
    public void showPitchGuide() {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder
                .setTargetView(findViewById(R.id.ll_bian_yin_wei_tiao))
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.ROUNDRECT)
                .setHighTargetPadding(6)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showSpeedGuide();
            }
        });
        guideBuilder.addComponent(new PitchStep(new GuideCallback() {
            @Override
            public void onStepClick(View v) {
                onNext();
            }

            @Override
            public void onNext() {
                guideView.dismiss();
            }

            @Override
            public void onAgain() {

            }
        }));
        guideView = guideBuilder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);

    }

    /**
     * Third step, highlighting the speed panel. Its dismissal opens the smooth step.
     */
    public void showSpeedGuide() {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder
                .setTargetView(findViewById(R.id.ll_speed))
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.ROUNDRECT)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showSmoothGuide();
            }
        });
        guideBuilder.addComponent(new SpeedStep(new GuideCallback() {
            @Override
            public void onStepClick(View v) {
                onNext();
            }

            @Override
            public void onNext() {
                guideView.dismiss();
            }

            @Override
            public void onAgain() {

            }
        }));
        guideView = guideBuilder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);

    }

    /**
     * Fourth step, highlighting the smooth panel. Its dismissal opens the save step.
     */
    public void showSmoothGuide() {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder
                .setTargetView(findViewById(R.id.ll_smooth))
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.ROUNDRECT)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showSaveGuide();
            }
        });
        guideBuilder.addComponent(new SmoothStep(new GuideCallback() {
            @Override
            public void onStepClick(View v) {
                onNext();
            }

            @Override
            public void onNext() {
                guideView.dismiss();
            }

            @Override
            public void onAgain() {

            }
        }));
        guideView = guideBuilder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);

    }

    /**
     * Last step, with auto-dismiss turned off so only the finish component's buttons close it.
     * Choosing to see the guide again sets guidePending, and the dismiss handler then scrolls to
     * the top and restarts from the voice grid after 500 ms.
     */
    public void showSaveGuide() {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder
                .setTargetView(findViewById(R.id.tv_save_custom))
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.ROUNDRECT)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // replay the guide from the first step when requested
                if(guidePending) {
                    guidePending = false;
                    if (guideTargetView != null) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showGuideView(guideTargetView);
                            }
                        }, 500);
                    }
                }
            }
        });
        guideBuilder.addComponent(new SaveStep(new GuideCallback() {
            @Override
            public void onStepClick(View v) {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onAgain() {

            }

        }));
        guideBuilder.addComponent(new FinishStep(new GuideCallback() {
            @Override
            public void onStepClick(View v) {

            }

            @Override
            public void onNext() {
                 if(guideView != null) {
                     guideView.dismiss();
                 }
            }

            @Override
            public void onAgain() {
                guidePending = true;
                if(guideView != null) {
                    guideView.dismiss();
                }

            }
        }));

        guideBuilder.setAutoDismiss(false);
        guideView = guideBuilder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);

    }

    /**
     * For request 1, a result other than OK shows a toast saying conversion continues in the
     * background, except when the conversion was started for sharing. needShare is reset in every
     * case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK != resultCode &&
                        !needShare) {
                    Toast.makeText(this, "后台转换中，稍候可在录音库中查看文件并分享", Toast.LENGTH_LONG).show();
                }
                needShare = false;
                break;
            default:
                break;
        }
    }

    /**
     * The guide flag is read and then persisted as true, so guideShown is false only on the first
     * launch. Listeners are registered after the initial load, so that load's refresh runs without
     * them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_voice_new_2);
        initTitleBar("");
        readSourceFromIntent();
        guideShown = (boolean) PrefsUtil.getValue(this, "sp_key_show_guide", false);
        if(!guideShown){
            PrefsUtil.putValue(this, "sp_key_show_guide", true);
        }
        initViews();
        loadInitialVoice();
        setupListeners();
    }

    /**
     * Removes both listeners registered in setupListeners so the managers stop calling into this
     * activity, and closes any open limit dialog before the window goes away.
     */
    @Override
    protected void onDestroy() {
        VoiceTypeManager.getInstance(this).removeListener(voiceTypeListener);
        VoiceUtils.removeListener(playbackListener);
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always halts playback.
        VoiceUtils.stopPlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIP status is re-queried on every resume. isVip changes only when the callback arrives.
        new VipManager().checkVip(ConvertVoiceActivity2.this, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                ConvertVoiceActivity2.this.isVip = isVip;
            }
        });
    }

    /**
     * Forwards dialog clicks to a delegate until the dialog's window detaches, after which clicks
     * are dropped and the reference is released. On API levels below 18, attachTo installs nothing
     * and the delegate is kept. Instances are created only through wrap.
     */
    public static final class DetachSafeClickListener implements DialogInterface.OnClickListener {
        private DialogInterface.OnClickListener delegate;

        private DetachSafeClickListener(DialogInterface.OnClickListener delegate) {
            this.delegate = delegate;
        }

        public static DetachSafeClickListener wrap(DialogInterface.OnClickListener delegate) {
            return new DetachSafeClickListener(delegate);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void attachTo(Dialog dialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {

                    @Override
                    public void onWindowAttached() {

                    }

                    @Override
                    public void onWindowDetached() {
                        delegate = null;
                    }
                });
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (delegate != null) {
                delegate.onClick(dialog, which);
            }
        }
    }


    /**
     * Bottom-anchored, focusable share sheet. A non-null background drawable is set, which
     * PopupWindow needs on older Android versions for outside taps and the back key to dismiss it.
     */
    public void showSharePopup(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.myAnimationstyle);
        contentView.findViewById(R.id.view_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        final LinearLayout textTipsLayout = contentView.findViewById(R.id.dialog_text_tips);
        textTipsLayout.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      SharedPreferences default_prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                      final boolean isOldUserLastVisit = default_prefs.getBoolean("key_old_user_is_last_visit", false);
                                      // Old users and known VIPs share immediately. Others trigger
                                      // a fresh VIP check, and on the result the popup closes and
                                      // the user is sent either to sharing or to payment, provided
                                      // the activity is still alive.
                                      if (isOldUserLastVisit || isVip) {
                                          popupWindow.dismiss();
                                          shareFile();
                                      } else {
                                          new VipManager().checkVip(getActivity(), new VipManager.VipCallback() {
                                              @Override
                                              public void onResult(final boolean isVip) {
                                                  if (!isActivityFinished()) {
                                                      popupWindow.dismiss();
                                                      if (isVip) {
                                                          shareFile();
                                                      } else {
                                                          PayLauncher.startPay("", getActivity());
                                                      }
                                                  }
                                              }
                                          });
                                          Analytics.onEvent("",
                                                  currentVoice == null ? "" : String.valueOf(currentVoice.getMode()),
                                                  currentEffect == null ? "" : String.valueOf(currentEffect.getMode()));
                                      }
                                  }
                              }
        );

        contentView.findViewById(R.id.share_yuyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tips panel, whose click handler carries out the actual share.
                if (textTipsLayout.getVisibility() == View.VISIBLE) {
                    textTipsLayout.setVisibility(View.GONE);
                } else {
                    textTipsLayout.setVisibility(View.VISIBLE);
                }
                Analytics.onEvent("",
                        currentVoice == null ? "" : String.valueOf(currentVoice.getMode()),
                        currentEffect == null ? "" : String.valueOf(currentEffect.getMode()));
            }
        });
        contentView.findViewById(R.id.share_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//保存之后，触发分享
                if (VoiceUtils.getInstance(getContext()).isShowProgress()) {
                    showBusyToast();
                } else if (VoiceUtils.getInstance(getContext()).isRecording()) {
                    showToast("");
                } else if (VoiceUtils.getInstance(getContext()).isBusy()) {
                    showToast(getString(R.string.converting_text));
                } else {
                    // Starts conversion in share mode, so onActivityResult suppresses the
                    // background-conversion toast.
                    popupWindow.dismiss();
                    startConverting(true);
                    Analytics.onEvent("",
                            currentVoice == null ? "" : String.valueOf(currentVoice.getMode()),
                            currentEffect == null ? "" : String.valueOf(currentEffect.getMode()));
                }
            }
        });


        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * First guide step, drawn as a circle around the given grid tile. The corner is half the tile
     * height plus one (a 120 px tile gives 61), with 10 dp of padding converted to pixels. Its
     * dismissal scrolls to the bottom and opens the pitch step after 500 ms.
     */
    public void showGuideView(View v) {
        guideTargetView = v;
        int w = v.getHeight() / 2 + 1;
        int r = DensityUtils.dpToPx(this, 10.0F);
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder
                .setTargetView(v)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetCorner(w)
                .setHighTargetPadding(r)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPitchGuide();
                    }
                }, 500);
            }
        });
        guideBuilder.addComponent(new FirstStep(new GuideCallback() {
            @Override
            public void onStepClick(View v) {
                onNext();
            }

            @Override
            public void onNext() {
                guideView.dismiss();
            }

            @Override
            public void onAgain() {

            }
        }));
        guideView = guideBuilder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }
}
