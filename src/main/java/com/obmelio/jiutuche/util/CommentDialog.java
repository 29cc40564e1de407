/*
 * Shows a full-screen dialog for typing and sending a comment. onCreateView inflates the layout,
 * focuses the text field and brings up the keyboard. The send button hands the trimmed text to the
 * listener registered through onSendBtnClick and then clears the field. Releasing a touch above
 * the bottom panel, or pressing back in the field, dismisses the dialog. setTitle only takes
 * effect if called before the view is created.
 */
package com.obmelio.jiutuche.util;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.jiutuche.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentDialog extends DialogFragment {
    /**
     * Set by onSendBtnClick and must be registered before the user sends non-blank text, because
     * the click handler calls it directly.
     */
    onSendBtnClickListener mListener;        //发送按钮的监听
    private View mLayout;
    private TextView tv_send;
    private TextView tv_title;
    private EditText et_content;
    /**
     * Read once in onCreateView; if it is null or empty, the title text from the layout stays.
     */
    private String title;
    private LayoutInflater mInflater;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    /**
     * 刷出键盘
     */
    protected void autoFocus() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than forcing it shown, so it
        // depends on the keyboard being hidden when the dialog opens.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 使键盘隐藏
     */
    protected void autoHide() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.dialog_mass_eva_view, container);
        tv_send= (TextView) mLayout.findViewById(R.id.id_watchmsg_dialog_edit_send);
        tv_title= (TextView) mLayout.findViewById(R.id.id_watchmsg_dialog_edit_title);
        et_content= (EditText) mLayout.findViewById(R.id.id_watchmsg_dialog_edit_et);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.alert_dark)));
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        //进入瞬间弹出键盘,并且获取焦点
        et_content.requestFocus();
        autoFocus();
        //发送点击事件
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing and leaves the field as it is; "  hi " sends
                // "hi".
                if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    mListener.setClick(et_content.getText().toString().trim());
                    et_content.setText("");
                }
            }
        });

        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top and the event's y are both measured in mLayout's coordinates.
                // With the panel top at 800, a release at y 300 falls above the panel and closes
                // the dialog.
                int height = mLayout.findViewById(R.id.sl_comm_bot).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every touch is consumed, so the gesture stays with this listener until its
                // ACTION_UP arrives.
                return true;
            }
        });
        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag=false;
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    dismiss();
                    // Back key events are consumed so their default handling does not also run;
                    // other keys return false and reach the field.
                    flag=true;
                }
                return flag;
            }
        });
        return mLayout;
    }

    public void setTitle(String title){
        this.title=title;
    }

    /**
     * 去掉特殊的标志
     */
    public String replaceBlank(String input) {
        // Null input returns the empty string. Otherwise each tab, carriage return or newline
        // becomes one space, so "a\r\nb" becomes "a  b".
        String output = "";
        Pattern pattern;
        Matcher matcher;
        String patternStr = "\t|\r|\n";
        if (input != null) {
            pattern = Pattern.compile(patternStr);
            matcher = pattern.matcher(input);
            output = matcher.replaceAll(" ");
        }
        return output;
    }

    private void comment() {

    }

    /**
     * 设置窗口透明度
     */
    protected void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Alpha ranges from 0, fully transparent, to 1, opaque, and applies to the dialog window
        // itself.
        lp.alpha = bgAlpha;
        getDialog().getWindow().setAttributes(lp);
    }



    //返回点击事件
    public interface DismissListener {
        void onDismissComplete(boolean flag);
    }



    /**
     * 点击发送按钮的监听器
     */
    public interface onSendBtnClickListener {
        void setClick(String s);
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void onSendBtnClick(onSendBtnClickListener listener) {
        this.mListener = listener;
    }
}
