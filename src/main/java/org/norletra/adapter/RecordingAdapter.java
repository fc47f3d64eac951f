/*
 * Shows audio recordings in a list, one row per StepInfo, where the title field holds the file
 * path, the hint holds the file name and endTime holds a timestamp shown as the row's date. Each
 * row offers share, convert and a popup menu. The menu can delete the file and row, rename the
 * file into a folder named after the package under external storage, pass sharing to the listener,
 * or play the file. Playback uses one MediaPlayer owned by the adapter: play, stopPlayback,
 * deleteRecording and isPlaying share the player and playingPosition fields. The adapter also
 * receives SDK share responses and toasts a result key for each.
 */
package org.norletra.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.norletra.R;
import org.norletra.bean.StepInfo;
import org.norletra.util.VoiceUtils;

public class RecordingAdapter extends BaseAdapter implements IWXAPIEventHandler {
    private static final String TAG = RecordingAdapter.class.getSimpleName();
    Context context;
    List<StepInfo> recordings;
    LayoutInflater inflater;
    private MediaPlayer player;
    /**
     * Row index of the current player, or -1 when no player exists; stopPlayback and a failed
     * create both leave it at -1.
     */
    private int playingPosition = -1;

    /**
     * The listener may be null; every call site checks it before use.
     */
    public RecordingAdapter(Context context, List<StepInfo> recordings, RecordingListener listener) {
        inflater = LayoutInflater.from(context);
        this.recordings = recordings;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Replaces the menu icon's click handler on each bind, so the popup acts on the position
     * captured for this bind. onMenuItemClick returns false after handling the item.
     */
    private void setupMenu(final RecordingViewHolder holder, final int position) {
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                deleteRecording(position);
                                break;
                            case R.id.menu_rename:
                                showRenameDialog(position);
                                break;
                            case R.id.menu_share:
                                if (listener != null) {
                                    listener.onShareClick(holder.menu, position);
                                }
                                break;
                            case R.id.menu_play:
                                VoiceUtils voiceUtils = VoiceUtils.getInstance(context);
                                // While VoiceUtils reports a countdown in progress, playing is
                                // refused and only a toast is shown.
                                if (voiceUtils.isShowProgress()) {
                                    showCountdownToast();
                                } else {
                                    play(position);
                                }
                                break;
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.popup_sound);
                popup.show();
            }
        });
    }

    public interface RecordingListener {
        void onShareClick(View view, int position);

        void onConvertClick(View view, int position);
    }

    private RecordingListener listener;

    /**
     * The new path is the external storage root plus the package name plus the typed text plus
     * ".wav". For example, input "memo" with package "p" gives "<root>/p/memo.wav". Empty input
     * only toasts, and a failed renameTo toasts and leaves the row unchanged.
     */
    private void showRenameDialog(final int position) {
        final EditText nameInput = new EditText(context);
        new AlertDialog.Builder(context).setTitle("重命名").setView(nameInput).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameInput.getText().toString();
                if ("".equals(newName)) {
                    Toast.makeText(context, "文件名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                    String path = rootDir + context.getPackageName() + "/";
                    // The title holds the absolute path of the recording file.
                    File file = new File(recordings.get(position).getTitle());
                    String toPath = path + nameInput.getText().toString() + ".wav";
                    if (!file.renameTo(new File(toPath))) {
                        Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The row's name, time and path are updated after the move.
                    recordings.get(position).setHint(new File(toPath).getName());
                    recordings.get(position).setEndTime(new File(toPath).lastModified());
                    recordings.get(position).setTitle(toPath);
                    // The list entry is mutated in place, so a redraw is needed for the new name
                    // and date to show.
                    notifyDataSetChanged();

                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Any playback is stopped first, whichever row it belongs to, and playingPosition is reset.
     * Positions at or past the list size are ignored. The row is removed whether or not
     * File.delete returns true.
     */
    private void deleteRecording(int position) {
        stopPlayback();
        if (recordings != null && !recordings.isEmpty() && position < recordings.size()) {
            File file = new File(recordings.get(position).getTitle());
            file.delete();
            recordings.remove(position);
            notifyDataSetChanged();
        }
    }

    private void showCountdownToast() {
        Toast.makeText(context.getApplicationContext(), "正在倒数中...", Toast.LENGTH_SHORT).show();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Choosing the row that is still playing does nothing. Any other row stops the current player
     * and starts a new one. A row whose playback has finished counts as not playing, so choosing
     * it again replays it.
     */
    public void play(int pos) {
        if (isPlaying()) {
            if (getPlayingPosition() == pos) {
                return;
            }
        }
        // The old player is released before a new one is created, so at most one player is held.
        stopPlayback();
        Uri uri = Uri.fromFile(new File(recordings.get(pos).getTitle()));
        // create returns null when the file cannot be prepared. In that case playingPosition stays
        // -1.
        player = MediaPlayer.create(context, uri);
        if (player != null) {
            player.start();
            this.playingPosition = pos;
        } else {
            Toast.makeText(context, "哎呀～播放出错了呢，请稍后再试...", Toast.LENGTH_SHORT).show();
            Log.e(TAG, " PLAYER IS NULL");
        }
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setRecordings(List<StepInfo> recordings) {
        this.recordings = recordings;
    }

    public boolean isPlaying() {
        // A player that has finished but has not been released is non-null yet reports false here.
        return player != null && player.isPlaying();
    }

    /**
     * Stops, releases and clears the player, whether it is playing or has finished.
     */
    public void stopPlayback() {
        // Does nothing when no player exists, so it is safe to call repeatedly, for example from
        // delete and play.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            playingPosition = -1;
        }
    }

    @Override
    public int getCount() {
        return recordings.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the StepInfo; getItemId does the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        RecordingViewHolder viewHolder;
        // View-holder pattern: views are looked up once per inflated row and reused through the
        // tag on later binds.
        if (convertView == null) {
            viewHolder = new RecordingViewHolder();
            // Inflated without a parent, so the root's layout params from XML are not applied.
            convertView = inflater.inflate(R.layout.list_view, null);
            viewHolder.title = convertView.findViewById(R.id.voice_title);
            viewHolder.description = convertView.findViewById(R.id.voice_desp);
            viewHolder.share = convertView.findViewById(R.id.share_img);
            viewHolder.convert = convertView.findViewById(R.id.iv_go_convert_voice);
            viewHolder.menu = convertView.findViewById(R.id.popup_menu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordingViewHolder) convertView.getTag();
        }
        // Removes ".wav" and ".mp3" wherever they occur in the name. For example, "take1.wav"
        // shows as "take1".
        viewHolder.title.setText(recordings.get(position).getHint().replace(".wav", "").replace(".mp3", ""));
        Date date = new Date(recordings.get(position).getEndTime());
        // A new formatter is built for every bind, using the device's default locale and time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        viewHolder.description.setText(simpleDateFormat.format(date));

        // Click handlers are set again on every bind because a recycled row may now show a
        // different position.
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(v, position);
                }
            }
        });

        viewHolder.convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConvertClick(v, position);
                }
            }
        });
        setupMenu(viewHolder, position);
        return convertView;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Maps the response code to a short key string. Codes other than OK, user cancel and auth
     * denied become "errcode_unknown".
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.v("share_callback", "hello world");
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "errcode_success";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "errcode_cancel";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "errcode_deny";
                break;
            default:
                result = "errcode_unknown";
                break;
        }
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }


    /**
     * Holds the row views found once in getView so later binds skip findViewById.
     */
    public final class RecordingViewHolder {
        /**
         * 声音标题
         */
        public TextView title;
        /**
         * 声音描述
         */
        public TextView description;
        /**
         * 分享按钮
         */
        public ImageView share;
        /**
         * go轉換
         */
        public ImageView convert;
        /**
         * 菜单按钮
         */
        public ImageView menu;
    }
}
