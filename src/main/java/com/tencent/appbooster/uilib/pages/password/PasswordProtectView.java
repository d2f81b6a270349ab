/*
 * Builds a security-question form in which the user picks a question and types an answer. Question
 * entries come from a string array resource, each split on Q_DIV into a stored identifier and a
 * displayed text. The first question is shown, and a dialog list lets the user pick another;
 * selectedIndex is the shared state read by the list adapter, the item click listener and the
 * confirm handler. Confirming stores the chosen identifier and answer through ProtectQuestionStore
 * and reports true to the ProtectSetListener. When the form comes from registration, a skip option
 * opens a confirmation dialog that reports false instead. init must run once the layout's child
 * views exist and before any click.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.BaseDialog;
import com.tencent.appbooster.uilib.components.QButton;
import com.tencent.appbooster.uilib.components.QDoubleButton;
import com.tencent.appbooster.uilib.components.QRadioBtn;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.components.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

import app.assistant.AppHolder;
import app.assistant.ButtonModel;
import app.assistant.DensityUtil;
import app.assistant.ScreenSize;

public class PasswordProtectView extends RelativeLayout {

    /**
     * Parsed question entries in resource order; list positions double as selectedIndex values.
     */
    private List<Question> questions;
    private EditText questionEdit;
    private QuestionDialog questionDialog;
    private EditText answerEdit;
    /**
     * Position of the chosen question; it starts at 0, which matches the text init puts in
     * questionEdit.
     */
    private int selectedIndex = 0;
    /**
     * Separator between a question's identifier and its display text in each resource entry.
     */
    public static final String Q_DIV = "+div+";
    /**
     * Either the right half of a QDoubleButton or a standalone QButton, depending on the
     * isFromRegister flag passed to setupButtons.
     */
    private QButton confirmButton;
    /**
     * Holds the most recent skip confirmation dialog so onBackPressed and the dialog's own buttons
     * can dismiss it.
     */
    private TipsDialog skipDialog;
    private ProtectSetListener listener;

    public PasswordProtectView(Context context) {
        super(context);
    }

    public PasswordProtectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordProtectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(final Activity mActivity, final ProtectSetListener mPasswordProtectViewListener, boolean isFromRegister) {
        this.listener = mPasswordProtectViewListener;
        // Requires the layout children to be inflated already, because findViewById returns null
        // for views that are not yet attached.
        answerEdit = (EditText) findViewById(R.id.answer_et_id);
        answerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables confirm only when the answer has non-whitespace text, so "   " keeps the
                // button disabled. This relies on setupButtons having assigned confirmButton
                // before the first text change.
                String content = answerEdit.getText().toString().trim();
                if (content != null && content.length() != 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        // Runs before the question list is parsed, but no click can happen until init returns, so
        // the order is not observable.
        setupButtons(mActivity, mPasswordProtectViewListener, isFromRegister);
        String[] questionsData = AppHolder.appContext.getResources().getStringArray(R.array.pass_question);
        questions = new ArrayList<Question>();
        // 每项格式为：问题标识 + Q_DIV + 问题文本
        for (String question : questionsData) {
            // Every entry must contain Q_DIV; if it does not, indexOf gives -1 and subSequence(0,
            // -1) throws.
            int divIndex = question.indexOf(Q_DIV);
            // For an entry "q1+div+Pet name?", divIndex is 2, so the identifier is "q1" and the
            // text starts at 2 + 5 = 7, giving "Pet name?".
            Question q = new Question((String) question.subSequence(0, divIndex),
                    (String) question.subSequence(divIndex + Q_DIV.length(), question.length()));
            questions.add(q);
        }

        questionEdit = (EditText) findViewById(R.id.question_ed_id);
        questionEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, so releaseViews on an earlier dialog
                // affects only that instance.
                questionDialog = new QuestionDialog(mActivity);
                questionDialog.show();
            }
        });

        // Assumes the resource array is non-empty; an empty one would make get(0) throw.
        questionEdit.setText(questions.get(0).value);
    }

    private void setupButtons(final Activity activity, final ProtectSetListener listener, boolean isFromRegister) {
        LinearLayout buttonField = (LinearLayout) findViewById(R.id.button_field);

        OnClickListener confirmListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // peekDecorView returns null when the window has no decor yet, so the keyboard is
                // hidden only when a window token exists.
                View v2 = activity.getWindow().peekDecorView();
                if (v2 != null) {
                    InputMethodManager imm = (InputMethodManager) AppHolder.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v2.getWindowToken(), 0);
                }

                // The answer is saved untrimmed; only the emptiness check uses the trimmed form.
                String answer = answerEdit.getText().toString();
                // Stores the question's identifier part, not its displayed text.
                String question = questions.get(selectedIndex).question;

                if (answer.trim().length() == 0) {
                    ToastUtil.showErrorToast(activity, AppHolder.appContext.getResources().getString(R.string.qq_empty));
                } else {
                    ToastUtil.showToast(AppHolder.appContext, AppHolder.appContext.getResources().getString(R.string.set_protectd_answer_success));
                    ProtectQuestionStore.save(question, answer);
                    // Reports completion only after the answer is saved, so the listener can rely
                    // on it being stored.
                    listener.protectSetFinish(true);
                }
            }
        };

        if (isFromRegister) { //来自注册
            String skipText = AppHolder.appContext.getResources().getString(R.string.btn_set_password_protected_skip);
            ButtonModel leftModel = new ButtonModel(skipText, 22,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSkipDialog(activity);
                        }
                    });

            String setProtectedText = AppHolder.appContext.getResources().getString(R.string.btn_set_password_protected_next);
            ButtonModel rightModel = new ButtonModel(setProtectedText, 23, confirmListener);

            // In the registration flow, the left button leads to the skip confirmation and the
            // right button runs confirmListener.
            QDoubleButton doubleButton = new QDoubleButton(super.getContext());
            doubleButton.setModels(leftModel, rightModel);
            confirmButton = doubleButton.rightButton;
            // Starts disabled until the answer watcher sees text.
            confirmButton.setEnabled(false);

            buttonField.addView(doubleButton);
        } else {
            String okText = AppHolder.appContext.getResources().getString(R.string.icon_button_ok);
            ButtonModel okModel = new ButtonModel(okText, 3, confirmListener);
            // QButton的宽度，填满父窗口
            confirmButton = new QButton(getContext());
            confirmButton.setModel(okModel);
            // Full width and vertically centred inside the button_field LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            confirmButton.setEnabled(false);
            buttonField.addView(confirmButton, layoutParams);
        }
    }

    /**
     * Shorthand for the registration flow, with the skip option shown.
     */
    public void init(final Activity mActivity, final ProtectSetListener mPasswordProtectViewListener) {
        init(mActivity, mPasswordProtectViewListener, true);
    }

    public void showUp() {
        setVisibility(VISIBLE);
        // Starts one view height below the final spot and slides up to it. If the view has not
        // been laid out, getHeight is 0 and there is no visible slide. setFillAfter keeps the end
        // position once the animation finishes.
        TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        startAnimation(anim);
    }

    /**
     * Feeds the questions list to the dialog's ListView and marks the row at selectedIndex as
     * checked.
     */
    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ItemHolder from the view tag, which avoids repeating
            // findViewById on each bind.
            ItemHolder holder;
            if (convertView == null) {
                convertView = AppHolder.inflate(R.layout.question_item_layout, null);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            if (position == selectedIndex) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            String question = questions.get(position).value;
            holder.titleView.setText(question);
            // A new listener is made on every bind, so a recycled row always carries its current
            // position. The row and its radio button share one listener so both behave the same.
            QuestionClickListener clickListener = new QuestionClickListener(position);
            convertView.setOnClickListener(clickListener);
            holder.radioButton.setOnClickListener(clickListener);
            return convertView;
        }

    }

    /**
     * question holds the identifier that gets saved, and value holds the text shown to the user.
     */
    private class Question {
        private String question;
        private String value;

        private Question(String question, String value) {
            super();
            this.question = question;
            this.value = value;
        }
    }

    private class ItemHolder {
        private TextView titleView;
        private QRadioBtn radioButton;

        private ItemHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.item_text);
            radioButton = (QRadioBtn) v.findViewById(R.id.select_checkbox);
        }
    }

    private class QuestionClickListener implements OnClickListener {

        private int position;

        private QuestionClickListener(int position) {
            super();
            this.position = position;
        }

        /**
         * Closes the dialog and drops its views first, then records the pick. The next dialog's
         * adapter reads the updated selectedIndex to check the right row.
         */
        @Override
        public void onClick(View v) {
            questionDialog.releaseViews();
            selectedIndex = position;
            questionEdit.setText(questions.get(position).value);
        }
    }

    private class QuestionDialog extends BaseDialog {
        /**
         * Inflated during field initialisation, before the constructor body looks up list_question
         * inside it.
         */
        private LinearLayout dialogView = (LinearLayout) AppHolder.inflate(R.layout.dialog_question, null);
        QuestionAdapter adapter;
        private ListView questionList;

        private QuestionDialog(Context context) {
            super(context);
            questionList = (ListView) dialogView.findViewById(R.id.list_question);
            adapter = new QuestionAdapter();
            questionList.setAdapter(adapter);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setCanceledOnTouchOutside(false);
            // The dialog spans the screen width minus 30dp, converted to pixels for the current
            // density.
            int width = ScreenSize.screenWidth - DensityUtil.dipToPx(super.getContext(), 30f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            super.setContentView(dialogView, lp);
        }

        /**
         * Dismisses the dialog and nulls its view references; after this the instance is not
         * reused, since init builds a new one per tap.
         */
        private void releaseViews() {
            this.dismiss();
            adapter = null;
            questionList = null;
            dialogView = null;
        }
    }

    /**
     * Back toggles the skip prompt: it closes the prompt if it is showing, otherwise it opens a
     * new one.
     */
    public void onBackPressed(Activity activity) {
        if (skipDialog != null && skipDialog.isShowing()) {
            skipDialog.dismiss();
        } else {
            showSkipDialog(activity);
        }
    }

    private void showSkipDialog(final Activity activity) {
        // The empty list is handed to the TipsDialog constructor and filled afterwards, then
        // passed again through setButtons before show.
        final List<DialogButton> buttons = new ArrayList<DialogButton>();
        final String tips = AppHolder.appContext.getResources().getString(R.string.password_prodect_skip_tips);
        final String cancelName = AppHolder.appContext.getResources().getString(R.string.cancel);
        final String skipName = AppHolder.appContext.getResources().getString(R.string.btn_skip_name);
        skipDialog = new TipsDialog(activity, buttons, tips);
        DialogButton cancelButton = new DialogButton(cancelName, 2, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the skipDialog field when clicked, so it dismisses whichever dialog was
                // assigned last.
                skipDialog.dismiss();
            }
        });
        DialogButton skipButton = new DialogButton(skipName, 2, new OnClickListener() {
            @Override
            public void onClick(View v) {
                skipDialog.dismiss();
                // Reports false so the host can tell skipping apart from a saved answer.
                listener.protectSetFinish(false);
                StatsManager.recordAction(29285);
            }
        });
        buttons.add(cancelButton);
        buttons.add(skipButton);
        skipDialog.setButtons(buttons);
        // Non-cancelable, so the back key and outside taps do not close it; the user must choose
        // cancel or skip.
        skipDialog.setCancelable(false);
        skipDialog.show();
    }

    public interface ProtectSetListener {
        public void protectSetFinish(boolean isConfirm);
    }
}
