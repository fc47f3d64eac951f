/*
 * Shows an app-rating prompt whose texts come from the server. fetchEvalComments asks EvalApi for
 * options at most once per calendar day and stores the entry whose type matches evalType.
 * showEvalIfNeeded later shows that entry at most once per day and once per eval id, then clears
 * it and reports the id. The dialog is built on the BaseActivity passed in, while preferences and
 * the API use the application context. destroy dismisses the dialog and drops the activity.
 */
package org.norletra.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.sdk.core.common.RequestCallback;
import com.android.lib.common.utils.MarketUtils;

import org.norletra.activitis.BaseActivity;
import org.norletra.api.EvalApi;
import org.norletra.api.impl.EvalApiImpl;
import org.norletra.bean.net.EvalCommentInfo;
import org.norletra.newactivities.FeedbackActivity;

public class EvalDialogManager {
    private static final String TAG = EvalDialogManager.class.getSimpleName();
    /**
     * All keys live in this preferences file. SP_KEY_SHOW_COUNT is a prefix that gets the eval id
     * appended; the other keys are used as they are.
     */
    private static final String SP_NAME = "evvv";
    private static final String SP_KEY_EVAL_ID = "SP_KEY_EVAL_ID";
    private static final String SP_KEY_EVAL_TYPE = "SP_KEY_EVAL_TYPE";
    private static final String SP_KEY_EVAL_MSG = "SP_KEY_EVAL_MSG";
    private static final String SP_KEY_EVAL_OK_TXT = "SP_KEY_EVAL_OK_TXT";
    private static final String SP_KEY_EVAL_NEUTRAL_TXT = "SP_KEY_EVAL_NEUTRAL_TXT";
    private static final String SP_KEY_SHOW_COUNT = "SP_KEY_SHOW_COUNT";
    private static final String SP_KEY_SHOW_TIME = "SP_KEY_SHOW_TIME";
    private static final String SP_KEY_CHEK_TIME = "SP_KEY_CHEK_TIME";
    private Context context;
    private AlertDialog dialog;
    private BaseActivity activity;
    private EvalApi<JsonObject> evalRepository;

    /**
     * Server entries are saved, and stored entries shown, only when their type equals this value.
     * Nothing in this class changes it.
     */
    private int evalType = 1;

    public EvalDialogManager(Context context) {
        // The context must be a BaseActivity, or this cast throws ClassCastException. The activity
        // is needed for the dialog and the feedback screen.
        this.activity = (BaseActivity) context;
        this.context = context.getApplicationContext();
        evalRepository = new EvalApiImpl(this.context);
    }

    private void saveEvalInfo(EvalCommentInfo commentInfo) {
        com.android.lib.common.util.PrefsUtil.put(this.context, SP_NAME, SP_KEY_EVAL_ID, commentInfo.getId());
        com.android.lib.common.util.PrefsUtil.put(this.context, SP_NAME, SP_KEY_EVAL_TYPE, commentInfo.getType());
        com.android.lib.common.util.PrefsUtil.put(this.context, SP_NAME, SP_KEY_EVAL_MSG, commentInfo.getMainText());
        com.android.lib.common.util.PrefsUtil.put(this.context, SP_NAME, SP_KEY_EVAL_OK_TXT, commentInfo.getOptionText1());
        com.android.lib.common.util.PrefsUtil.put(this.context, SP_NAME, SP_KEY_EVAL_NEUTRAL_TXT, commentInfo.getOptionText2());
    }

    /**
     * Removes only the five fields that saveEvalInfo writes. The per-id show count and the show
     * and check times stay, so a later entry with the same id still sees its old count.
     */
    private void clearEvalInfo(int oldId) {
        com.android.lib.common.util.PrefsUtil.remove(this.context, SP_NAME, SP_KEY_EVAL_ID);
        com.android.lib.common.util.PrefsUtil.remove(this.context, SP_NAME, SP_KEY_EVAL_TYPE);
        com.android.lib.common.util.PrefsUtil.remove(this.context, SP_NAME, SP_KEY_EVAL_MSG);
        com.android.lib.common.util.PrefsUtil.remove(this.context, SP_NAME, SP_KEY_EVAL_OK_TXT);
        com.android.lib.common.util.PrefsUtil.remove(this.context, SP_NAME, SP_KEY_EVAL_NEUTRAL_TXT);
    }

    private void incrementShowCount(int evalId) {
        int showCount = getShowCount(evalId) + 1;
        // The key is the prefix plus the id, so id 7 is counted under SP_KEY_SHOW_COUNT7. A
        // missing key counts as 0.
        com.android.lib.common.util.PrefsUtil.put(context, SP_NAME, SP_KEY_SHOW_COUNT + evalId, showCount);
    }

    private int getShowCount(int evalId) {
        return (int) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_SHOW_COUNT + evalId, 0);
    }

    private void saveShowTime() {
        com.android.lib.common.util.PrefsUtil.put(context, SP_NAME, SP_KEY_SHOW_TIME, System.currentTimeMillis());
    }

    private long getShowTime() {
        // The default of 0 is the epoch, which DateUtils.isToday reports as not today, so a device
        // with no saved show time passes the daily check.
        return (long) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_SHOW_TIME, 0l);
    }

    private void saveCheckTime() {
        com.android.lib.common.util.PrefsUtil.put(context, SP_NAME, SP_KEY_CHEK_TIME, System.currentTimeMillis());
    }

    private long getCheckTime() {
        return (long) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_CHEK_TIME, 0l);
    }

    private void showEvalDialog() {
        // The stored server texts are used when present; the built-in strings apply only if no
        // entry was saved.
        String msg = (String) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_EVAL_MSG, "我们十分在意您的反馈，我们会最大程度去满足您的需求，请给我们一点点鼓励");
        String okTxt = (String) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_EVAL_OK_TXT, "赏个好评");
        String cancelTxt = (String) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_EVAL_NEUTRAL_TXT, "我要吐槽");
        // With activity set to null by destroy, no dialog is built, but showEvalIfNeeded still
        // records the show and clears the entry.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg);
            builder.setPositiveButton(okTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MarketUtils.goToMarket(context);
                }
            });
            builder.setNeutralButton(cancelTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // activity is read at click time, so it is checked again here rather than
                    // relying on the check made when the dialog was built.
                    if (activity != null) {
                        // 跳转到反馈页面
                        activity.openActivity(FeedbackActivity.class);
                    }
                }
            });
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Kept in the field so that destroy can dismiss it.
            dialog = builder.create();
            dialog.show();
        }
    }

    public void reportEvalShown(int oldId) {
        // Sends true with the shown id. Success and failure are both ignored, and the local entry
        // is cleared before this call whatever the result.
        evalRepository.updateEvalPush(true, oldId, new RequestCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    /**
     * Four gates must pass: the last show was not today, a stored id above 0 exists, its stored
     * type equals evalType, and that id's show count is 0 or less. For example, id 5 of type 1
     * with count 0 and a last show yesterday is shown now; a second call on the same day stops at
     * the first gate.
     */
    public boolean showEvalIfNeeded() {
        boolean showed = false;
        try {
            if (!DateUtils.isToday(getShowTime())) {
                // 是否需要弹框
                int oldId = (int) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_EVAL_ID, 0);
                if (oldId > 0) {
                    // 检查类型
                    int type = (int) com.android.lib.common.util.PrefsUtil.get(context, SP_NAME, SP_KEY_EVAL_TYPE, 0);
                    if (evalType == type) {
                        // 检查是否弹框
                        int showCount = getShowCount(oldId);
                        if (showCount <= 0) {
                            // Saving the time and incrementing the count limit the prompt to once
                            // per day and once per id. Clearing the entry means the next prompt
                            // must come from a later fetchEvalComments.
                            showEvalDialog();
                            saveShowTime();
                            incrementShowCount(oldId);
                            // 清除评论ID
                            clearEvalInfo(oldId);
                            // 上传已评论
                            reportEvalShown(oldId);
                            showed = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Any exception is swallowed. showed is true only if every step through reportEvalShown
        // has finished.
        return showed;
    }

    /**
     * Skips the request when a check was already saved today. The time is saved only in onSuccess,
     * so after onFailure the next call tries again.
     */
    public void fetchEvalComments() {
        // 每天最多访问评价一次
        if (!DateUtils.isToday(getCheckTime())) {
            evalRepository.getEvalOptions(new RequestCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    try {
                        // Saved before parsing, so a response with a nonzero ret or a malformed
                        // body still counts as today's check.
                        saveCheckTime();
                        int errorNo = jsonObject.get("ret").getAsInt();
                        if (errorNo == 0) {
                            JsonObject resultObject = jsonObject.getAsJsonObject("result");
                            JsonArray array = resultObject.getAsJsonArray("dataList");
                            if (array != null) {
                                Gson gson = new Gson();
                                // Each entry whose type equals evalType is saved in turn, so the
                                // last match wins. With entries (type 1, id 3), (type 2, id 4),
                                // (type 1, id 5), only id 5 stays stored.
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject model = (JsonObject) array.get(i);
                                    int type = model.get("type").getAsInt();
                                    if (type == evalType) {
                                        EvalCommentInfo commentInfo = gson.fromJson(model, EvalCommentInfo.class);
                                        saveEvalInfo(commentInfo);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onFailure(String err) {

                }
            });
        }
    }

    public void destroy() {
        // Dismisses any dialog still showing and clears activity. Later calls then build no
        // dialog, and the feedback button opens nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity = null;
    }
}
