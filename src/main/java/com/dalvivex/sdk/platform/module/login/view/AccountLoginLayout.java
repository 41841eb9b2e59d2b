/*
 * Builds the account-and-password login panel with forgot-password and register links, an
 * enter-game button and an optional row of other login entries. Two constructors forward their
 * list of MultipleLoginLayout views to the superclass as an array. getContentView builds the view
 * tree and keeps only MultipleLoginLayout items from its arguments. Clicks and the password
 * field's editor action go through onClick or the editor listener to the OnClickListener stored by
 * setClickListener. The input fields and gameResource are assigned only inside getContentView, so
 * setUserInfo must not run before the content view is built.
 */
package com.dalvivex.sdk.platform.module.login.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.sdk.platformmdkos.R;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.landaRen.support.utils.ScreenUtils;
import com.dalvivex.sdk.platform.common.view.InputLayout;
import com.dalvivex.sdk.platform.common.view.MainStyleButton;
import com.dalvivex.sdk.platform.common.view.SimpleLayout;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class AccountLoginLayout extends SimpleLayout implements View.OnClickListener {

    public static final int ID_REGISTER = 0;
    public static final int ID_FORGET_PWD = 1;
    public static final int ID_ENTER_GANME = 2;
    /**
     * Created in getContentView, so this is null until then; the password field below follows the
     * same rule.
     */
    public InputLayout mIlAccount;
    public InputLayout mIlPassword;
    /**
     * Stays null until setClickListener is called; while it is null, clicks are logged and dropped
     * and the password editor action does nothing.
     */
    public OnClickListener mListener;

    public AccountLoginLayout(Context context) {
        super(context, true, LayoutParams.WRAP_CONTENT);
    }

    
    public AccountLoginLayout(Context context, boolean visibility) {
        super(context, visibility, LayoutParams.WRAP_CONTENT);
    }

    
    /**
     * multipleData must be non-null because toArray is called on it directly; an empty list
     * produces no other-login row.
     */
    public AccountLoginLayout(Context context, List<MultipleLoginLayout> multipleData) {
        super(context, true, LayoutParams.WRAP_CONTENT, multipleData.toArray());
    }

    
    public AccountLoginLayout(Context context, boolean visibility, List<MultipleLoginLayout> multipleData) {
        super(context, visibility, LayoutParams.WRAP_CONTENT, multipleData.toArray());
    }

    
    /**
     * A null or empty account leaves whatever the field already shows, so a blank saved account
     * cannot erase typed text.
     */
    public void setUserInfo(String account) {
        if (!TextUtils.isEmpty(account)) {
            mIlAccount.setText(account);
        }
    }

    
    public void setClickListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    
    /**
     * Callbacks for the three user actions; enterGame receives the raw field text with no trimming
     * or validation on this side.
     */
    public interface OnClickListener {
        void forgetPwd();

        void register();

        void enterGame(String account, String pwd);
    }

    /**
     * Style overrides for this screen, looked up by this class's fully qualified name; it is null
     * when the config has no such entry, and then setInputGameRes skips all input styling.
     */
    public Map<String, String> gameResource;

    @Override
    public View getContentView(Object... objects) {
        // Unchecked cast: the stored value is assumed to be a string-to-string map, and any other
        // type fails with ClassCastException.
        gameResource = (Map<String, String>) SdkConfig.getInstance().getGameResource().get(this.getClass().getName());

        int topMarginPx = getPx(30);
        int sideMarginPx = getPx(40);
        // The panel background is replaced only when the nine-patch loads; otherwise the parent
        // keeps its existing background.
        Drawable bg = DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"));
        if (bg != null) {
            parent.setBackground(bg);
        }
        parent.setId(R.id.layout_oversea_account_login);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParam.topMargin = topMarginPx;
        layoutParam.rightMargin = sideMarginPx;
        layoutParam.leftMargin = sideMarginPx;
        // Provisional value: the same params object is changed again at the end of this method, so
        // that later value is the one used at layout.
        layoutParam.bottomMargin = getPx(30);
        layout.setLayoutParams(layoutParam);

        //account input
        String accountHint = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.AccountInput").getHintText();
        mIlAccount = new InputLayout(getContext(), 0, accountHint);
        mIlAccount.setId(R.id.input_oversea_account);
        mIlAccount.setMaxLength(50);
        // Combining the text class with the email variation gives an email-style keyboard while
        // still accepting plain user names.
        mIlAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        layout.addView(mIlAccount);
        // Styling is applied after the field is added, and it only takes effect when gameResource
        // was found above.
        setInputGameRes(mIlAccount);

        String passwordHint = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.PasswordInput").getHintText();
        mIlPassword = new InputLayout(getContext(), 0, passwordHint);
        mIlPassword.setId(R.id.input_oversea_pwd);
        mIlPassword.setMaxLength(50);

        // Failure to create the font is printed and ignored, so the panel is still built with
        // default typefaces.
        try {
            ComboFontManager.createTypeface(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pressing the keyboard action key in the password field submits the same values as the
        // enter-game button; returning false lets the default editor handling continue as well.
        mIlPassword.setFinishInputListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mListener != null) {
                    mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
                }
                return false;
            }
        });
        // Assumes InputLayout already carries LinearLayout.LayoutParams; if it carries none, the
        // next line throws, and if it carries another type, the cast fails.
        LinearLayout.LayoutParams passwordInputParams = (LinearLayout.LayoutParams) mIlPassword.getLayoutParams();
        passwordInputParams.topMargin = ScreenUtils.getDesignPx(getContext(), 15);
        mIlPassword.requestLayout();
        // Masks the password characters without changing the input type set on the field.
        mIlPassword.getInput().setTransformationMethod(PasswordTransformationMethod.getInstance());
        layout.addView(mIlPassword);
        setInputGameRes(mIlPassword);

        View centerView = createCenterView();
        layout.addView(centerView);

        MainStyleButton enterGame = new MainStyleButton(getContext());
        LinearLayout.LayoutParams enterGameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getPx(80));
        enterGameParams.topMargin = ScreenUtils.getDesignPx(getContext(), 30);
        enterGame.setLayoutParams(enterGameParams);
        enterGame.setText(CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.LoginButton").getText());
        enterGame.setPadding(0, 0, 0, 0);
        layout.addView(enterGame);
        enterGame.setId(R.id.button_oversea_enter_game);
        enterGame.setOnClickListener(this);

        // Keeps only exact MultipleLoginLayout instances from the content arguments; the result is
        // null when no arguments were passed.
        List<MultipleLoginLayout> multipleLoginLayouts = castType(MultipleLoginLayout.class, objects);
        // The divider and the other-login row are added only when at least one login entry is
        // present.
        boolean otherLoginVisible = multipleLoginLayouts != null && multipleLoginLayouts.size() > 0;

        if (otherLoginVisible) {
            View divider = createDivider();
            layout.addView(divider);

            ViewGroup otherLoginLayout = createOtherLoginLayout(multipleLoginLayouts);
            layout.addView(otherLoginLayout);
        }

        // This replaces the earlier bottom margin: with other logins shown, the bottom gap is
        // getPx(24), because the row adds its own 35 top margin; without them, the gap grows to
        // getPx(40).
        layoutParam.bottomMargin = getPx(otherLoginVisible ? 24 : 40);
        return layout;
    }


    /**
     * Matches by exact class equality, so subclasses of clazz are skipped. A null element would
     * throw on getClass. It returns null for no arguments and an empty list when nothing matches.
     */
    private <T> List<T> castType(Class<T> clazz, Object... objects) {
        List<T> typeObjects = null;
        if (objects != null && objects.length > 0) {
            typeObjects = new ArrayList<>();
            for (Object object : objects) {
                if (object.getClass().equals(clazz)) {
                    typeObjects.add((T) object);
                }
            }
        }
        return typeObjects;
    }

    /**
     * The forgot-password link is pinned to the right edge. The register link, when shown, sits at
     * the left edge by default and is centred vertically against the taller of the two.
     */
    private RelativeLayout createCenterView() {
        RelativeLayout centerLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        centerParams.topMargin = getPx(8);
        centerLayout.setLayoutParams(centerParams);

        TextView forgetPwd = createForgetPwd();
        RelativeLayout.LayoutParams forgetParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        forgetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        forgetPwd.setLayoutParams(forgetParams);
        centerLayout.addView(forgetPwd);

        /*
         registration entry is hidden when disabled by the init config
         */
        boolean disableRegis = SdkConfig.getInstance().getInitConfig().getDisableRegist();
        // When registration is disabled, only the forgot-password link remains in this row.
        if (!disableRegis) {
            RelativeLayout.LayoutParams registerParams = forgetParams;
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LinearLayout registerLayout = createRegister();
            RelativeLayout.LayoutParams regParamsView = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            regParamsView.addRule(RelativeLayout.CENTER_VERTICAL);
            registerLayout.setLayoutParams(regParamsView);
            centerLayout.addView(registerLayout);
        }
        return centerLayout;
    }

    private LinearLayout createRegister() {
        LinearLayout registerLayout = new LinearLayout(getContext());
        // 0xFFFFFF has a zero alpha byte, so this background is fully transparent rather than
        // white.
        registerLayout.setBackgroundColor(0xFFFFFF);

        String registerText = CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.RegisterButton").getText();
        TextView regView = new WordWrapTextView(getContext());
        LinearLayout.LayoutParams regView_Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        regView.setText(registerText);
        regView.setPadding(0, getPx(15), 0, getPx(15));
        regView.setLayoutParams(regView_Params);
        regView.setId(R.id.text_oversea_register);
        regView.setTextColor(getClickableTextViewColor());
        // The text size is given in pixels from getPx, so it scales with the same design units as
        // the margins rather than with the user's font scale.
        regView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        registerLayout.addView(regView);

        regView.setOnClickListener(this);

        return registerLayout;
    }

    private TextView createForgetPwd() {
        TextView forgetPwd = new WordWrapTextView(getContext());
        forgetPwd.setBackgroundColor(0xFFFFFF);
        forgetPwd.setText(CoordinatorUtils.INSTANCE.getElementById("Login.OverseaAccountLogin.ForgetPasswordButton").getText());
        forgetPwd.setPadding(0, getPx(15), 0, getPx(15));
        forgetPwd.setId(R.id.text_oversea_find_pwd);
        // The same 24 design units as the register link, so both links render at one size.
        forgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), 24));
        forgetPwd.setTextColor(getClickableTextViewColor());
        forgetPwd.setOnClickListener(this);
        return forgetPwd;
    }

    /**
     * A ColorStateList lets the links change colour while pressed without any extra listener code.
     */
    private ColorStateList getClickableTextViewColor() {
        return UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS();
    }

    /**
     * Builds a horizontal line–caption–line strip; the two line views share the leftover width
     * equally around the caption.
     */
    private LinearLayout createDivider() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rootLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLP.topMargin = getPx(30);
        root.setLayoutParams(rootLP);

        View line1 = createLineDivider(context);
        View line2 = createLineDivider(context);

        TextView dividerTitle = new WordWrapTextView(context);
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.leftMargin = getPx(19);
        textLP.rightMargin = getPx(26);
        dividerTitle.setLayoutParams(textLP);
        dividerTitle.setTextColor(UIConfigCenter.Colors.INSTANCE.getCIPHER_TEXT());
        // The caption comes from OSTools string lookup by key, not from the coordinator elements
        // used for the other labels.
        dividerTitle.setText(OSTools.getString("sign_in_with"));
        dividerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 18));

        root.addView(line1);
        root.addView(dividerTitle);
        root.addView(line2);
        return root;
    }

    private View createLineDivider(Context context) {
        View line = new View(context);
        // A weight of 1 on both lines splits the remaining width evenly between them; the height
        // is two design pixels.
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getPx(2), 1));
        line.setBackgroundColor(UIConfigCenter.Colors.INSTANCE.getVERTICAL_LINE());
        return line;
    }

    /**
     * Arranges the entries by count. One entry is centred. Two entries each get an equal-weight
     * cell and are centred inside it. Three or more are placed left, centre and right. The caller
     * must pass at least one entry, because an empty list reaches the last branch and get(0)
     * throws.
     */
    private ViewGroup createOtherLoginLayout(List<MultipleLoginLayout> multipleLoginLayouts) {
        ViewGroup otherLoginLayout;

        int size = multipleLoginLayouts.size();
        if (size == 1) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            otherLoginLayout = relativeLayout;
            RelativeLayout.LayoutParams rootLP = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            rootLP.topMargin = getPx(35);
            relativeLayout.setLayoutParams(rootLP);

            MultipleLoginLayout loginView = multipleLoginLayouts.get(0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loginView.setLayoutParams(lp);

            otherLoginLayout.addView(loginView);

        } else if (size == 2) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            otherLoginLayout = linearLayout;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rootLP = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            rootLP.topMargin = getPx(35);
            linearLayout.setLayoutParams(rootLP);

            for (MultipleLoginLayout loginView : multipleLoginLayouts) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                layoutParams.weight = 1;
                relativeLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                loginView.setLayoutParams(lp);

                relativeLayout.addView(loginView);
                otherLoginLayout.addView(relativeLayout);
            }

        } else {//>= 3
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            otherLoginLayout = relativeLayout;
            RelativeLayout.LayoutParams rootLP = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            rootLP.topMargin = getPx(35);
            relativeLayout.setLayoutParams(rootLP);

            // Only the first three entries are placed; with five entries, for example, indices 3
            // and 4 are never added to the view tree.
            for (int i = 0; i < 3; i++) {
                MultipleLoginLayout loginView = multipleLoginLayouts.get(i);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                if (i == 0) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else if (i == 1) {
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                loginView.setLayoutParams(lp);

                otherLoginLayout.addView(loginView);
            }
        }


        return otherLoginLayout;
    }

    /**
     * Dispatches on view id, so the register link, the forgot-password link and the button can
     * share this listener; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (mListener == null) {
            // Clicks made before setClickListener are dropped here after this warning, instead of
            // failing with a NullPointerException.
            LogUtils.w("Listener is null when click startMMT or forget password,and the id is " + id);
            return;
        }
        if (id == R.id.text_oversea_register) {
            mListener.register();
        } else if (id == R.id.text_oversea_find_pwd) {
            mListener.forgetPwd();
        } else if (id == R.id.button_oversea_enter_game) {
            // Reads both fields at click time, so the listener always gets the current text, which
            // may be empty.
            mListener.enterGame(mIlAccount.getText(), mIlPassword.getText());
        }
    }

    /**
     * Builds a centred guest-entry row with a 50-pixel icon followed by a text label 16 pixels to
     * its right.
     */
    private View createBottomView() {
        RelativeLayout bottomView = new RelativeLayout(getContext());
        LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomViewParams.topMargin = getPx(25);
        bottomView.setLayoutParams(bottomViewParams);

        LinearLayout quickLogin = new LinearLayout(getContext());
        RelativeLayout.LayoutParams quickLoginParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        quickLogin.setPadding(0, getPx(15), 0, getPx(15));
        quickLogin.setLayoutParams(quickLoginParams);
        // The rule is added after setLayoutParams, but it still applies because the view holds
        // this same params object.
        quickLoginParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView img = new ImageView(getContext());
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(getPx(50),
                getPx(50));
        img.setLayoutParams(imgParams);
        // The icon is set as the view's background, so it stretches to the 50 by 50 pixel bounds.
        img.setBackgroundDrawable(DrawableUtils.getDrawable(getContext(),
                Icon.getIconPath("sdk/image/mdkos/normal/select_guest.png")));
        quickLogin.addView(img);

        TextView fastGameText = new WordWrapTextView(getContext());
        // Unlike the other labels here, this size is in scaled pixels, so it follows the user's
        // font scale.
        fastGameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fastGameText.setTextColor(0xFF333333);
        fastGameText.setText(OSTools.getString("fast_game"));
        fastGameText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fastGameText.setLayoutParams(textParams);
        // Gravity and margin are set on the params object the view already holds, so they still
        // take effect.
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = getPx(16);
        quickLogin.addView(fastGameText);

        bottomView.addView(quickLogin);
        return bottomView;
    }

    /**
     * Applies screen-specific input styling only when gameResource exists. Each colour or size key
     * is optional and is skipped when missing or empty. The background nine-patch is built for a
     * height of getPx(80), and the clear icon is set whenever the map exists.
     */
    private void setInputGameRes(InputLayout inputLayout) {
        if (gameResource != null) {
            Drawable background = StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(),
                    Icon.getIconPath("sdk/img/m_input_bg_default.png"),
                    getPx(80));
            if (background != null) {
                inputLayout.setBackground(background);
            }

            String inputHintColor = gameResource.get("inputHintColor");
            if (!TextUtils.isEmpty(inputHintColor)) {
                // The colour string is converted by StringUtils.str2Hex and narrowed to int, so an
                // ARGB value that fits in 32 bits keeps its alpha byte.
                inputLayout.setHintColor((int) StringUtils.str2Hex(inputHintColor));
            }
            String textColor = gameResource.get("inputTextColor");
            if (!TextUtils.isEmpty(textColor)) {
                inputLayout.setTextColor((int) StringUtils.str2Hex(textColor));
            }
            String textSize = gameResource.get("inputTextSize");
            if (!TextUtils.isEmpty(textSize)) {
                // The size must be a plain integer in design units; for example, "28" becomes
                // getPx(28), while a non-numeric value throws NumberFormatException and stops the
                // build.
                inputLayout.setTextSize(getPx(Integer.parseInt(textSize)));
            }
            inputLayout.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"));
        }
    }
}
