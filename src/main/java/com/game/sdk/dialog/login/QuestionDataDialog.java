/*
 * Shows the details of one support question in a modal dialog and lets the player add a
 * supplementary note or rate a finished answer. builder(id) inflates the layout, wires the click
 * handlers and starts a request for the question's details. The reply is passed through mHandler,
 * which fills the text fields and shows or hides blocks based on the question's status string. The
 * star clicks and the rating submit share the RatingCount and isSubmit fields, and isSubmit locks
 * the stars once a rating exists. The Dialog is held in a static field, so builder must run before
 * show(), and the static dismiss() closes whichever dialog was built last.
 */
package com.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.GameGmBean;
import com.game.sdk.bean.info.GameGmCcInfo;
import com.game.sdk.bean.info.GameGmInfo;
import com.game.sdk.callback.GameRequestInterface;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.utils.FastClick;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;
import com.game.sdk.utils.GameToastUtils;
import com.game.sdk.utils.request.GameGmRequest;

public class QuestionDataDialog {
    /**
     * Static, so every instance shares one Dialog: each builder call replaces it, and show(), the
     * return button and the static dismiss() all act on the one built most recently.
     */
    private static Dialog dialog;
    private Button game_question_data_btn_replenish_submit;
    private Button game_question_data_btn_submit;
    private EditText game_question_data_etx_replenish;
    private LinearLayout game_question_data_evaluation;
    private LinearLayout game_question_data_main;
    private LinearLayout game_question_data_replenish;
    private LinearLayout game_question_data_replenish_answer;
    private LinearLayout game_question_data_replenish_data;
    private ImageView game_question_data_star1;
    private ImageView game_question_data_star2;
    private ImageView game_question_data_star3;
    private ImageView game_question_data_star4;
    private ImageView game_question_data_star5;
    private TextView game_question_data_tex_answer;
    private TextView game_question_data_tex_data;
    private TextView game_question_data_tex_game_id;
    private TextView game_question_data_tex_game_name;
    private TextView game_question_data_tex_replenish_answer;
    private TextView game_question_data_tex_replenish_data;
    private TextView game_question_data_tex_role_name;
    private TextView game_question_data_tex_service_name;
    private TextView game_question_data_tex_thx;
    private TextView game_question_data_tex_time;
    private RelativeLayout game_title_btn_return;
    private TextView game_title_tv_name;
    private Context context;
    /**
     * Default display of the window manager, read once in the constructor and used only to size
     * the main panel in builder.
     */
    private Display display;
    /**
     * Once true, StarSwitch ignores star clicks. The handler sets it when the question already has
     * a rating, and a successful rating submit sets it too.
     */
    private boolean isSubmit = false;
    /**
     * Rating sent by the submit button, kept as a string. It starts at "5", so submitting without
     * tapping a star sends five.
     */
    private String RatingCount = "5";
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object, and that thread must have one. The view updates for the details reply run here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bundle is unpacked before msg.what is checked, and only the first entry of the
            // issue list is displayed.
            GameGmInfo gameGm = ((GameGmBean) msg.getData().getSerializable("GameGmBean")).getIssueParticulars().get(0);
            if (msg.what == 1) {
                QuestionDataDialog.this.game_question_data_tex_game_name.setText(gameGm.getAppName());
                // The game id field takes the saved account's "name" preference, defaulting to an
                // empty string, not a value from the response.
                QuestionDataDialog.this.game_question_data_tex_game_id.setText((String) GameSpUtils.get(GamePlatformData.save_account_fast, QuestionDataDialog.this.context, "name", ""));
                QuestionDataDialog.this.game_question_data_tex_service_name.setText(gameGm.getServerName());
                QuestionDataDialog.this.game_question_data_tex_role_name.setText(gameGm.getPlayerName());
                // The status string selects the layout. "0" shows the create time and the pending
                // label in red. "1", "2" and "3" show the finish time and the result. Only "3"
                // shows the evaluation block.
                // Any other status leaves only the summary fields and the description filled.
                if (gameGm.getStatus().equals("0")) {
                    QuestionDataDialog.this.game_question_data_evaluation.setVisibility(View.GONE);
                    QuestionDataDialog.this.game_question_data_tex_time.setText(gameGm.getCreateTime());
                    QuestionDataDialog.this.game_question_data_tex_answer.setText("未处理");
                    QuestionDataDialog.this.game_question_data_tex_answer.setTextColor(Color.parseColor("#ffee908a"));
                } else if (gameGm.getStatus().equals("1")) {
                    QuestionDataDialog.this.game_question_data_tex_time.setText(gameGm.getFinishTime());
                    // Both an empty result and the literal text "null" count as no answer, and a
                    // thank-you line is shown instead. Statuses "2" and "3" use the same rule.
                    if (gameGm.getResult().equals("null") || TextUtils.isEmpty(gameGm.getResult())) {
                        QuestionDataDialog.this.game_question_data_tex_answer.setText("谢谢支持！");
                    } else {
                        QuestionDataDialog.this.game_question_data_tex_answer.setText(gameGm.getResult());
                    }
                    QuestionDataDialog.this.game_question_data_tex_answer.setTextColor(Color.parseColor("#ff555555"));
                    QuestionDataDialog.this.game_question_data_evaluation.setVisibility(View.GONE);
                    // Only status "1" reveals the input block for adding a supplementary
                    // description.
                    QuestionDataDialog.this.game_question_data_replenish.setVisibility(View.VISIBLE);
                } else if (gameGm.getStatus().equals("2")) {
                    QuestionDataDialog.this.game_question_data_tex_time.setText(gameGm.getFinishTime());
                    if (gameGm.getResult().equals("null") || TextUtils.isEmpty(gameGm.getResult())) {
                        QuestionDataDialog.this.game_question_data_tex_answer.setText("谢谢支持！");
                    } else {
                        QuestionDataDialog.this.game_question_data_tex_answer.setText(gameGm.getResult());
                    }
                    QuestionDataDialog.this.game_question_data_tex_answer.setTextColor(Color.parseColor("#ff555555"));
                    QuestionDataDialog.this.game_question_data_evaluation.setVisibility(View.GONE);
                    // Each supplement of type "0" is shown with its reply marked as pending in
                    // red. If several exist, the last one's text stays on screen.
                    for (GameGmCcInfo gameGmCc : gameGm.getGmccMsg()) {
                        if (gameGmCc.getType().equals("0")) {
                            QuestionDataDialog.this.game_question_data_replenish_data.setVisibility(View.VISIBLE);
                            QuestionDataDialog.this.game_question_data_tex_replenish_data.setText(gameGmCc.getMsgContext());
                            QuestionDataDialog.this.game_question_data_replenish_answer.setVisibility(View.VISIBLE);
                            QuestionDataDialog.this.game_question_data_tex_replenish_answer.setText("未处理");
                            QuestionDataDialog.this.game_question_data_tex_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                        }
                    }
                } else if (gameGm.getStatus().equals("3")) {
                    QuestionDataDialog.this.game_question_data_tex_time.setText(gameGm.getFinishTime());
                    if (gameGm.getResult().equals("null") || TextUtils.isEmpty(gameGm.getResult())) {
                        QuestionDataDialog.this.game_question_data_tex_answer.setText("谢谢支持！");
                    } else {
                        QuestionDataDialog.this.game_question_data_tex_answer.setText(gameGm.getResult());
                    }
                    QuestionDataDialog.this.game_question_data_tex_answer.setTextColor(Color.parseColor("#ff555555"));
                    QuestionDataDialog.this.game_question_data_evaluation.setVisibility(View.VISIBLE);
                    // An evaluation level of "0" means the question is unrated, so the prompt and
                    // submit button appear and the stars stay clickable.
                    if (gameGm.getEvaluateLevel().equals("0")) {
                        QuestionDataDialog.this.game_question_data_tex_thx.setText("您好，如果对本次服务满意的话，请您给客服妹妹一个支持哦！");
                        QuestionDataDialog.this.game_question_data_btn_submit.setVisibility(View.VISIBLE);
                        QuestionDataDialog.this.isSubmit = false;
                    } else {
                        QuestionDataDialog.this.game_question_data_tex_thx.setText("感谢您对我们的支持！");
                        QuestionDataDialog.this.game_question_data_btn_submit.setVisibility(View.GONE);
                        // StarSwitch must run before isSubmit becomes true, because it does
                        // nothing once isSubmit is set. For example, level "4" lights stars two to
                        // four, and then the stars lock.
                        QuestionDataDialog.this.StarSwitch(Integer.valueOf(gameGm.getEvaluateLevel()).intValue());
                        QuestionDataDialog.this.isSubmit = true;
                    }
                    // Type "0" entries fill the player's supplement and type "1" entries fill the
                    // reply, which falls back to the thank-you text when empty or "null". Later
                    // entries of the same type overwrite earlier ones.
                    for (GameGmCcInfo gameGmCc : gameGm.getGmccMsg()) {
                        if (gameGmCc.getType().equals("0")) {
                            QuestionDataDialog.this.game_question_data_replenish_data.setVisibility(View.VISIBLE);
                            QuestionDataDialog.this.game_question_data_tex_replenish_data.setText(gameGmCc.getMsgContext());
                        } else if (gameGmCc.getType().equals("1")) {
                            QuestionDataDialog.this.game_question_data_replenish_answer.setVisibility(View.VISIBLE);
                            if (gameGmCc.getMsgContext().equals("null") || TextUtils.isEmpty(gameGmCc.getMsgContext())) {
                                QuestionDataDialog.this.game_question_data_tex_replenish_answer.setText("谢谢支持！");
                            } else {
                                QuestionDataDialog.this.game_question_data_tex_replenish_answer.setText(gameGmCc.getMsgContext());
                            }
                            QuestionDataDialog.this.game_question_data_tex_replenish_answer.setTextColor(Color.parseColor("#ff555555"));
                        }
                    }
                }
                // The description is filled for every status, including ones the branches above do
                // not match.
                QuestionDataDialog.this.game_question_data_tex_data.setText(gameGm.getDescribes());
            }
        }
    };

    /**
     * Keeps the context for resource lookups, requests and toasts, and reads the display used
     * later for sizing.
     */
    public QuestionDataDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Builds the dialog for question id and returns this so show() can be chained. The id is
     * captured by the request and both submit handlers, so all three act on the same question.
     */
    public QuestionDataDialog builder(final String id) {
        // Layout, view ids, strings, drawables and the style are all resolved by resource name
        // through GameGetIDUtils, not through generated R constants.
        View view = LayoutInflater.from(this.context).inflate(GameGetIDUtils.getLayoutId(this.context, "game_view_dialog_question_data"), null);
        this.game_question_data_main = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_main"));
        this.game_title_btn_return = view.findViewById(GameGetIDUtils.getId(this.context, "game_title_btn_return"));
        this.game_title_tv_name = view.findViewById(GameGetIDUtils.getId(this.context, "game_title_tv_name"));
        this.game_question_data_tex_game_name = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_game_name"));
        this.game_question_data_tex_game_id = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_game_id"));
        this.game_question_data_tex_service_name = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_service_name"));
        this.game_question_data_tex_role_name = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_role_name"));
        this.game_question_data_tex_time = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_time"));
        this.game_question_data_tex_data = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_data"));
        this.game_question_data_tex_answer = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_answer"));
        this.game_question_data_tex_replenish_answer = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_replenish_answer"));
        this.game_question_data_tex_replenish_data = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_replenish_data"));
        this.game_question_data_tex_thx = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_tex_thx"));
        this.game_question_data_etx_replenish = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_etx_replenish"));
        this.game_question_data_btn_replenish_submit = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_btn_replenish_submit"));
        this.game_question_data_btn_submit = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_btn_submit"));
        this.game_question_data_replenish = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_replenish"));
        this.game_question_data_replenish_data = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_replenish_data"));
        this.game_question_data_replenish_answer = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_replenish_answer"));
        this.game_question_data_evaluation = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_evaluation"));
        this.game_question_data_star1 = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_star1"));
        this.game_question_data_star2 = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_star2"));
        this.game_question_data_star3 = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_star3"));
        this.game_question_data_star4 = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_star4"));
        this.game_question_data_star5 = view.findViewById(GameGetIDUtils.getId(this.context, "game_question_data_star5"));
        // Each star passes its own position to StarSwitch, and only when FastClick.isFastClick
        // returns true for the click.
        this.game_question_data_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    QuestionDataDialog.this.StarSwitch(1);
                }
            }
        });
        this.game_question_data_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    QuestionDataDialog.this.StarSwitch(2);
                }
            }
        });
        this.game_question_data_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    QuestionDataDialog.this.StarSwitch(3);
                }
            }
        });
        this.game_question_data_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    QuestionDataDialog.this.StarSwitch(4);
                }
            }
        });
        this.game_question_data_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    QuestionDataDialog.this.StarSwitch(5);
                }
            }
        });
        // The details are requested while the dialog is being built, so the reply can arrive
        // before or after show(). A failed request shows its message, and the fields keep their
        // layout defaults.
        GameGmRequest.issuePls(this.context, id, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object response) {
                // The bean travels under the key "GameGmBean" with what set to 1. The handler
                // reads that exact key and ignores any other what value, so both must change
                // together.
                GameGmBean gameGmBean = (GameGmBean) response;
                Bundle bundle = new Bundle();
                bundle.putSerializable("GameGmBean", gameGmBean);
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                // Sending through mHandler runs the view updates on the handler's thread, whatever
                // thread delivers this callback.
                QuestionDataDialog.this.mHandler.sendMessage(msg);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                GameToastUtils.ShortShow(QuestionDataDialog.this.context, errorMsg);
            }
        });
        // Sends the supplementary text for this question and, on success, switches the view from
        // the input block to the shown supplement with a pending reply.
        this.game_question_data_btn_replenish_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    // Text is trimmed before the check, so input made only of spaces is rejected
                    // with a toast and nothing is sent.
                    if (TextUtils.isEmpty(QuestionDataDialog.this.game_question_data_etx_replenish.getText().toString().trim())) {
                        GameToastUtils.ShortShow(QuestionDataDialog.this.context, "补充描述不能为空");
                    } else {
                        final String replenish = QuestionDataDialog.this.game_question_data_etx_replenish.getText().toString().trim();
                        GameGmRequest.gmCcSubmit(QuestionDataDialog.this.context, id, replenish, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object response) {
                                // Only error code "200" updates the view. Any other code returned
                                // through onReqSuccess leaves the screen and the typed text
                                // unchanged, with no message.
                                if ("200".equals(((GameGmBean) response).getErrorCode())) {
                                    QuestionDataDialog.this.game_question_data_replenish.setVisibility(View.GONE);
                                    QuestionDataDialog.this.game_question_data_replenish_data.setVisibility(View.VISIBLE);
                                    // The trimmed text that was sent is shown as the supplement,
                                    // then the next lines clear the field.
                                    QuestionDataDialog.this.game_question_data_tex_replenish_data.setText(replenish);
                                    QuestionDataDialog.this.game_question_data_replenish_answer.setVisibility(View.VISIBLE);
                                    QuestionDataDialog.this.game_question_data_tex_replenish_answer.setText("未处理");
                                    QuestionDataDialog.this.game_question_data_tex_replenish_answer.setTextColor(Color.parseColor("#ffee908a"));
                                    QuestionDataDialog.this.game_question_data_etx_replenish.setText("");
                                    GameToastUtils.ShortShow(QuestionDataDialog.this.context, "补充提交成功");
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                GameToastUtils.ShortShow(QuestionDataDialog.this.context, errorMsg);
                            }
                        });
                    }
                }
            }
        });
        // Sends the current RatingCount as this question's rating.
        this.game_question_data_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    GameGmRequest.issueEvaluate(QuestionDataDialog.this.context, id, QuestionDataDialog.this.RatingCount, new GameRequestInterface() {
                        @Override
                        public void onReqSuccess(Object response) {
                            if ("200".equals(((GameGmBean) response).getErrorCode())) {
                                QuestionDataDialog.this.game_question_data_tex_thx.setText("感谢您对我们的支持！");
                                QuestionDataDialog.this.game_question_data_btn_submit.setVisibility(View.GONE);
                                // Setting isSubmit here stops later star taps from changing the
                                // displayed rating after the server accepted it.
                                QuestionDataDialog.this.isSubmit = true;
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            GameToastUtils.ShortShow(QuestionDataDialog.this.context, errorMsg);
                        }
                    });
                }
            }
        });
        // The title comes from the string resource named "game_contact_question_data".
        this.game_title_tv_name.setText(this.context.getResources().getString(GameGetIDUtils.getStringId(this.context, "game_contact_question_data")));
        this.game_title_btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick(null, v)) {
                    // Dismisses the static dialog, so if another instance has built since, that
                    // newer dialog is the one closed.
                    QuestionDataDialog.dialog.dismiss();
                }
            }
        });
        // Replaces the shared static dialog with the one holding this view.
        dialog = new Dialog(this.context, GameGetIDUtils.getStyleId(this.context, "GameDialogStyle"));
        dialog.setContentView(view);
        // Taps outside the panel do not close the dialog, so the return button or the system back
        // action is needed.
        dialog.setCanceledOnTouchOutside(false);
        // When GamePlatformData.direction is true, the panel takes 55% of the width and 75% of the
        // height, otherwise 90% and 36%. On a 1920 by 1080 display the first case gives 1056 by
        // 810 pixels, truncated by the int cast.
        if (GamePlatformData.direction) {
            this.game_question_data_main.setLayoutParams(new FrameLayout.LayoutParams((int) (this.display.getWidth() * 0.55d), (int) (this.display.getHeight() * 0.75d)));
        } else {
            this.game_question_data_main.setLayoutParams(new FrameLayout.LayoutParams((int) (this.display.getWidth() * 0.9d), (int) (this.display.getHeight() * 0.36d)));
        }
        return this;
    }

    /**
     * Shows the dialog in the static field. Calling it before any builder call finds that field
     * null and throws.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static, so callers can close the most recently built dialog without holding the instance,
     * and nothing happens if none was built.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Records a rating from one to five and redraws stars two to five as checked or unchecked.
     * While isSubmit is true, clicks and calls do nothing.
     */
    private void StarSwitch(int num) {
        if (!this.isSubmit) {
            // The rating is stored as its decimal string, the form passed to issueEvaluate.
            this.RatingCount = num + "";
            // Star one is never redrawn, since any rating includes it. For example, num 3 checks
            // stars two and three, unchecks four and five, and sets RatingCount to "3".
            this.game_question_data_star2.setBackgroundResource(GameGetIDUtils.getDrawableId(this.context, num >= 2 ? "game_check_star" : "game_uncheck_star"));
            this.game_question_data_star3.setBackgroundResource(GameGetIDUtils.getDrawableId(this.context, num >= 3 ? "game_check_star" : "game_uncheck_star"));
            this.game_question_data_star4.setBackgroundResource(GameGetIDUtils.getDrawableId(this.context, num >= 4 ? "game_check_star" : "game_uncheck_star"));
            // For ratings of one to five, equality with 5 is the same as the at-least test used
            // for the other stars.
            this.game_question_data_star5.setBackgroundResource(GameGetIDUtils.getDrawableId(this.context, num == 5 ? "game_check_star" : "game_uncheck_star"));
        }
    }
}
