/*
 * Holds the app's theme as static fields. A static initialiser picks one styles constant and, from
 * that constant's branch, fills in the home-tab icon ids, the start page drawable, the general
 * colours and the per-tab bar colours. inflateLayout picks the device-connect layout from the same
 * constant. Callers read the public fields directly and nothing here recomputes them, so the
 * values set when the class first loads stay in force unless other code assigns the fields. Inside
 * each branch the general colours are set first and the per-tab fields at its end are copied from
 * them, so the second group depends on the first.
 */
package com.alnovel.android.smoothcam.function.publictool;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.tool.CTAG;

/**
 * Every member is static, so no instance is needed; the static block below runs once, the first
 * time the class is used.
 */
public class Style {

    /**************
     *  主页面
     *************/
    public static int deviceIconSelectedRes;
    /**
     * Unselected twin of deviceIconSelectedRes; with the bjq and me pairs it gives each of the
     * three home tabs an on and an off icon. Every branch but UA2 assigns the same six home_icon_
     * ids, while UA2 uses its own ua2 on and off drawables.
     */
    public static int deviceIconRes;
    public static int bjqIconSelectedRes;
    public static int bjqIconRes;
    public static int meIconSelectedRes;
    public static int meIconRes;

    /**************
     * 配置界面UI
     *************/
    public static styles currentStyle = styles.UA6;
    /**
     * ~0 is -1, whose bits 0xFFFFFFFF read as an ARGB colour int are opaque white, so a field left
     * at this marker still draws as solid white rather than transparent.
     */
    private static int unsetColor = ~0;

    /**
     * Set to a real colour in NORMAL, UA2, UA3, UA4, UA6 and UA7, while UA1 and KB leave it at
     * unsetColor. UA6 copies it into all three tab bars and UA2 into the tab status bars only.
     */
    public static int primaryColor;
    private static int accentColor = Color.parseColor("#02b9ff");
    /**
     * secondaryColor and tertiaryColor are unsetColor in every branch except UA2, which makes both
     * black.
     */
    public static int secondaryColor;
    public static int tertiaryColor;

    /**
     * offsetX, offsetY and elevation, like the three padding fields, are 0 in every branch.
     */
    public static int offsetX;
    public static int offsetY;
    public static int elevation;
    /**
     * Equals primaryColor in every branch, including UA1 and KB where both are unsetColor.
     */
    public static int highlightColor;
    /**
     * toolbarColor, statusBarColor, navBarColor, dividerColor and shadowColor share one value:
     * unsetColor everywhere except UA2, where all five are black. Six of the eight branches copy
     * the first three into the matching tab fields.
     */
    public static int toolbarColor;
    public static int statusBarColor;
    public static int navBarColor;
    public static int dividerColor;
    public static int shadowColor;
    public static int paddingLeft;
    public static int paddingTop;
    public static int paddingRight;
    /**
     * KB and UA6 also use this as the tab title colour and managerTextColor, so changing it in
     * those branches recolours those titles as well.
     */
    public static int textColor;
    public static int buttonColor;
    public static int buttonTextColor;
    public static int hintColor;
    public static int overlayColor;
    /**
     * Always set together with overlayColor: the branches with a GRAY overlay (UA1, KB, UA2) use
     * 200, and those with a WHITE overlay use -100.
     */
    public static int alpha;
    /**
     * searchIconRes and enterIconRes are the same drawable in NORMAL, UA4, UA6 and UA7 and differ
     * in UA1, KB, UA2 and UA3.
     */
    public static int searchIconRes;
    public static int enterIconRes;
    public static int pressedColor;
    /**
     * errorColor is #ffcc0000 in NORMAL, UA4, UA6 and UA7, white in UA1 and UA2, and black in KB
     * and UA3.
     */
    public static int errorColor;
    /**
     * Only UA1, KB, UA2, UA4, UA6 and UA7 assign this; in NORMAL and UA3 it keeps Java's default
     * of 0.
     */
    public static int startPageRes;

    /**
     * Copied to the three tab titles and managerTextColor in NORMAL, UA1, UA2, UA3, UA4 and UA7;
     * KB and UA6 use textColor there instead.
     */
    public static int titleColor;
    public static int subtitleColor;
    public static int captionColor;
    public static int iconTintColor;
    public static int linkColor;
    public static int pressedTextColor;
    public static int disabledColor;
    /**
     * indicatorColor and selectedColor are white in every branch except UA2, which sets both to
     * #ffffb700.
     */
    public static int indicatorColor;
    public static int selectedColor;


    /**************
     * 进度条
     *************/
    public static int progressColor;

    /**************
     * 主页面三个tab的颜色
     *************/
    /**
     * Per tab (device, library, my) colours that MainActivity posts in a ColorEvent or sets
     * itself. The *Background fields are drawable ids for the toolbar and bottom bar; 0 keeps the
     * colours.
     */
    public static int deviceStatusBarColor;
    public static int deviceToolbarColor;
    public static int deviceBottomColor;
    public static int deviceTitleColor;
    public static int deviceBackgroundColor;
    public static int deviceToolbarBackground;
    public static int deviceBottomBackground;
    public static int libraryStatusBarColor;
    public static int libraryToolbarColor;
    public static int libraryBottomColor;
    public static int libraryTitleColor;
    public static int libraryBackgroundColor;
    public static int libraryToolbarBackground;
    public static int libraryBottomBackground;
    public static int myStatusBarColor;
    public static int myToolbarColor;
    public static int myBottomColor;
    public static int myTitleColor;
    public static int myBackgroundColor;
    public static int myToolbarBackground;
    public static int myBottomBackground;
    /**
     * Always assigned in the same chain as the three tab title colours, so it matches them in
     * every branch.
     */
    public static int managerTextColor;
    /**
     * White in every branch except UA2, where it and the three tab backgrounds are black.
     */
    public static int backgroundColor;

    static {
        // Static initialisers run in source order, so the UA6 given at the field declaration is
        // overwritten here before the switch reads it, and only the KB branch runs. Assigning
        // currentStyle later does not rerun this block: it changes what inflateLayout returns but
        // none of the colour or drawable fields.
        currentStyle = styles.KB;
        CTAG.log("BuildConfigkb");
        // Each of the eight enum constants has a case. Chained assignments such as a = b = c run
        // right to left, so every name in a chain gets the rightmost value. The tab lines at the
        // end of each branch read fields set earlier in that same branch, so they must stay after
        // them.
        switch (currentStyle) {
            case NORMAL:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;

                // In NORMAL, primaryColor, highlightColor, titleColor and linkColor all share
                // #ff02b9ff.
                primaryColor = Color.parseColor("#ff02b9ff");
                secondaryColor = tertiaryColor = unsetColor;

                offsetX = offsetY = elevation = 0;
                highlightColor = Color.parseColor("#ff02b9ff");
                toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;

                // One near-black, argb(255, 17, 17, 17), is shared by the text, the buttons and
                // the button text.
                textColor = buttonColor = buttonTextColor = Color.argb(255, 17, 17, 17);
                hintColor = Color.argb(255, 195, 195, 195);
                overlayColor = Color.WHITE;
                alpha = -100;
                searchIconRes = R.drawable.button_single_ok;
                enterIconRes = R.drawable.button_single_ok;
                pressedColor = Color.BLACK;
                errorColor = Color.parseColor("#ffcc0000");

                titleColor = Color.parseColor("#ff02b9ff");
                subtitleColor = Color.parseColor("#ff727272");
                captionColor = Color.parseColor("#ff727272");
                iconTintColor = Color.WHITE;
                linkColor = Color.parseColor("#ff02b9ff");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                // Traced: statusBarColor, toolbarColor and navBarColor are still unsetColor, so
                // the tab bars come out opaque white, and the tab titles take titleColor
                // (#ff02b9ff).
                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = statusBarColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = titleColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                // Every branch sets the six tab background drawable ids to 0, so all styles keep
                // the plain bar colours.
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;
                break;
            case UA1:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;
                // UA1 leaves primaryColor, highlightColor and every bar colour at unsetColor, so
                // its look comes from the text colours and drawables that follow.
                primaryColor = secondaryColor = tertiaryColor = unsetColor;
                offsetX = offsetY = elevation = 0;
                highlightColor = toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;


                // UA1 splits the shared near-black: the text is argb(255, 51, 51, 51) while the
                // buttons are pure black.
                textColor = Color.argb(255, 51, 51, 51);
                buttonColor = buttonTextColor = Color.BLACK;
                hintColor = Color.argb(255, 150, 150, 150);
                overlayColor = Color.GRAY;
                alpha = 200;
                searchIconRes = R.drawable.button_single_ua1_search;
                enterIconRes = R.drawable.button_single_ua1_enter;
                pressedColor = Color.BLACK;
                errorColor = Color.WHITE;

                startPageRes = R.drawable.ua1_startpage;

                titleColor = Color.BLACK;
                subtitleColor = Color.BLACK;
                captionColor = Color.BLACK;
                iconTintColor = Color.parseColor("#ff279989");
                linkColor = Color.parseColor("#ff02b9ff");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                // Traced: the bars get unsetColor (opaque white) and the titles get titleColor,
                // which is Color.BLACK in this branch.
                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = statusBarColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = titleColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;

                break;
            case KB:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;

                // Because the static block fixes currentStyle to KB, this is the branch whose
                // values the app runs with.
                primaryColor = secondaryColor = tertiaryColor = unsetColor;
                offsetX = offsetY = elevation = 0;
                highlightColor = toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;


                textColor = buttonColor = buttonTextColor = Color.argb(255, 17, 17, 17);
                hintColor = Color.argb(255, 195, 195, 195);
                overlayColor = Color.GRAY;
                alpha = 200;
                // KB has its own search and enter drawables, unlike NORMAL, which uses
                // button_single_ok for both.
                searchIconRes = R.drawable.button_single_ok_kb;
                enterIconRes = R.drawable.button_single_en_kb;
                // pressedColor is white here and in UA3, and black in every other branch.
                pressedColor = Color.WHITE;
                errorColor = Color.BLACK;

                startPageRes = R.drawable.splash_kb;

                titleColor = Color.parseColor("#ffdddddd");
                subtitleColor = Color.parseColor("#ffdddddd");
                captionColor = Color.parseColor("#ffdddddd");
                iconTintColor = Color.WHITE;
                linkColor = Color.parseColor("#ff02b9ff");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                // KB's light grey titleColor would hardly show on its white bars, so the tab titles use
                // the dark text colour.
                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = statusBarColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = textColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;


                break;

            case UA3:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;

                // parseColor with six hex digits yields an opaque colour, so #D9212A and the
                // #ffD9212A given to titleColor below are the same int.
                primaryColor = Color.parseColor("#D9212A");
                secondaryColor = tertiaryColor = unsetColor;

                offsetX = offsetY = elevation = 0;
                highlightColor = Color.parseColor("#D9212A");
                toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;

                // Here textColor and hintColor are white, while the buttons stay near-black at
                // argb(255, 17, 17, 17).
                textColor = Color.argb(255, 255, 255, 255);
                buttonColor = buttonTextColor = Color.argb(255, 17, 17, 17);
                hintColor = Color.argb(255, 255, 255, 255);
                overlayColor = Color.WHITE;
                alpha = -100;
                searchIconRes = R.drawable.button_single_ok_ua3;
                enterIconRes = R.drawable.button_single_ok;
                pressedColor = Color.WHITE;
                errorColor = Color.BLACK;

                titleColor = Color.parseColor("#ffD9212A");
                subtitleColor = Color.parseColor("#ff727272");
                captionColor = Color.parseColor("#ff727272");
                iconTintColor = Color.WHITE;
                linkColor = Color.parseColor("#ff02b9ff");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = statusBarColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = titleColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;
                break;
            case UA4:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;

                primaryColor = Color.parseColor("#ff02b9ff");
                secondaryColor = tertiaryColor = unsetColor;

                offsetX = offsetY = elevation = 0;
                highlightColor = Color.parseColor("#ff02b9ff");
                toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;

                // UA4 assigns the same values as NORMAL; this start page drawable is the only
                // field where they differ, since NORMAL leaves it at 0.
                startPageRes = R.drawable.icon_app_start;

                textColor = buttonColor = buttonTextColor = Color.argb(255, 17, 17, 17);
                hintColor = Color.argb(255, 195, 195, 195);
                overlayColor = Color.WHITE;
                alpha = -100;
                searchIconRes = R.drawable.button_single_ok;
                enterIconRes = R.drawable.button_single_ok;
                pressedColor = Color.BLACK;
                errorColor = Color.parseColor("#ffcc0000");

                titleColor = Color.parseColor("#ff02b9ff");
                subtitleColor = Color.parseColor("#ff727272");
                captionColor = Color.parseColor("#ff727272");
                iconTintColor = Color.WHITE;
                linkColor = Color.parseColor("#ff02b9ff");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = statusBarColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = titleColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;
                break;
            case UA6:

                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;

                // UA6 uses one dark #ff1B1B1B for primaryColor, highlightColor and titleColor; the
                // tab bars below take it through primaryColor.
                primaryColor = Color.parseColor("#ff1B1B1B");
                secondaryColor = tertiaryColor = unsetColor;

                offsetX = offsetY = elevation = 0;
                highlightColor = Color.parseColor("#ff1B1B1B");
                toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;

                // Parses to the same int as Color.WHITE; the tab titles and managerTextColor take
                // it below.
                textColor = Color.parseColor("#FFFFFF");
                buttonColor = buttonTextColor = Color.argb(255, 17, 17, 17);
                hintColor = Color.argb(255, 195, 195, 195);
                overlayColor = Color.WHITE;
                alpha = -100;
                searchIconRes = R.drawable.button_single_ok;
                enterIconRes = R.drawable.button_single_ok;
                pressedColor = Color.BLACK;
                errorColor = Color.parseColor("#ffcc0000");

                titleColor = Color.parseColor("#ff1B1B1B");
                subtitleColor = Color.parseColor("#ff727272");
                captionColor = Color.parseColor("#ff727272");
                iconTintColor = Color.WHITE;
                linkColor = Color.parseColor("#ff02b9ff");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                // UA6 keeps light status bar text (MainActivity skips the light mode for it), so its bars
                // take the dark primary colour with white titles.
                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = primaryColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = primaryColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = primaryColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = textColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;

                // Set after the tab fields, but no tab line reads it, so its position in the
                // branch does not matter.
                startPageRes = R.drawable.ua6_start;
                break;

            case UA7:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei;
                deviceIconRes = R.drawable.home_icon_shebei;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq;
                bjqIconRes = R.drawable.home_icon_bjq;
                meIconSelectedRes = R.drawable.home_icon_select_me;
                meIconRes = R.drawable.home_icon_me;

                // UA7 uses #ffFF6600 for the primary, highlight and title colours and also for
                // linkColor, where every other branch except UA2 keeps #ff02b9ff.
                primaryColor = Color.parseColor("#ffFF6600");
                secondaryColor = tertiaryColor = unsetColor;

                offsetX = offsetY = elevation = 0;
                highlightColor = Color.parseColor("#ffFF6600");
                toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = unsetColor;
                paddingLeft = paddingTop = paddingRight = 0;

                textColor = buttonColor = buttonTextColor = Color.argb(255, 17, 17, 17);
                hintColor = Color.argb(255, 195, 195, 195);
                overlayColor = Color.WHITE;
                alpha = -100;
                searchIconRes = R.drawable.button_single_ok;
                enterIconRes = R.drawable.button_single_ok;
                pressedColor = Color.BLACK;
                errorColor = Color.parseColor("#ffcc0000");

                titleColor = Color.parseColor("#ffFF6600");
                subtitleColor = Color.parseColor("#ff727272");
                captionColor = Color.parseColor("#ff727272");
                iconTintColor = Color.WHITE;
                linkColor = Color.parseColor("#ffFF6600");
                pressedTextColor = Color.parseColor("#ff000000");
                disabledColor = Color.parseColor("#ff6c6c6c");
                indicatorColor = Color.WHITE;
                selectedColor = Color.WHITE;
                progressColor = Color.WHITE;

                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = statusBarColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = titleColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.WHITE;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;

                startPageRes = R.drawable.ua7_start;
                break;

            case UA2:
                deviceIconSelectedRes = R.drawable.home_icon_select_shebei_ua2_on;
                deviceIconRes = R.drawable.home_icon_select_shebei_ua2_off;
                bjqIconSelectedRes = R.drawable.home_icon_select_bjq_ua2_on;
                bjqIconRes = R.drawable.home_icon_select_bjq_ua2_off;
                meIconSelectedRes = R.drawable.home_icon_select_info_ua2_on;
                meIconRes = R.drawable.home_icon_select_info_ua2_off;

                // argb(255, 255, 183, 0) is 0xFFFFB700 because 183 is 0xB7, so primaryColor,
                // highlightColor, textColor, hintColor and titleColor here equal the #ffffb700
                // given to indicatorColor, selectedColor and progressColor.
                primaryColor = Color.argb(255, 255, 183, 0);
                secondaryColor = tertiaryColor = Color.BLACK;

                offsetX = offsetY = elevation = 0;
                highlightColor = Color.argb(255, 255, 183, 0);
                // UA2 is the only branch that gives the bar, divider and shadow colours a real
                // value, all black.
                toolbarColor = statusBarColor = navBarColor = dividerColor = shadowColor = Color.BLACK;
                paddingLeft = paddingTop = paddingRight = 0;

                textColor = Color.argb(255, 255, 183, 0);
                buttonColor = buttonTextColor = Color.WHITE;
                // UA2 sets pressedTextColor and disabledColor earlier in its branch than the other
                // branches do; nothing else in the branch reads them, so the order has no effect.
                pressedTextColor = Color.parseColor("#ffffffff");
                disabledColor = Color.parseColor("#ff7d7d7d");
                hintColor = Color.argb(255, 255, 183, 0);
                overlayColor = Color.GRAY;
                alpha = 200;
                searchIconRes = R.drawable.button_single_ua1_search;
                enterIconRes = R.drawable.button_single_ua1_enter;
                pressedColor = Color.BLACK;
                errorColor = Color.WHITE;

                startPageRes = R.drawable.ua2_startpage;

                titleColor = Color.argb(255, 255, 183, 0);
                // subtitleColor and captionColor are black, the same as the page background set
                // below.
                subtitleColor = captionColor = Color.BLACK;
                iconTintColor = Color.WHITE;

                linkColor = Color.parseColor("#ffed0000");
                indicatorColor = selectedColor = Color.parseColor("#ffffb700");

                progressColor = Color.parseColor("#ffffb700");

                // UA2's amber status bar is what its back shade darkens to "#654901"; the bars stay
                // black with amber titles on a black page.
                deviceStatusBarColor = libraryStatusBarColor = myStatusBarColor = primaryColor;
                deviceToolbarColor = libraryToolbarColor = myToolbarColor = toolbarColor;
                deviceBottomColor = libraryBottomColor = myBottomColor = navBarColor;
                deviceTitleColor = libraryTitleColor = myTitleColor = managerTextColor = titleColor;
                deviceBackgroundColor = libraryBackgroundColor = myBackgroundColor = backgroundColor = Color.BLACK;
                deviceToolbarBackground = libraryToolbarBackground = myToolbarBackground = 0;
                deviceBottomBackground = libraryBottomBackground = myBottomBackground = 0;
                break;

        }

    }

    /**************
     * 配置界面布局
     *************/
    public static View inflateLayout(Activity activity) {
        // Reads currentStyle at call time, unlike the fields above, which keep the values chosen
        // when the class loaded. NORMAL gets the namol layout, UA1 and KB share the kb layout, and
        // every other constant falls through to the namol layout after the switch.
        switch (Style.currentStyle) {
            case NORMAL:
                // With a null root the inflated view takes no layout params from a parent and is
                // not attached, so the caller must add it to a container itself.
                return activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_namol, null);
            case UA1:
            case KB:
                return activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_kb, null);
        }
        return activity.getLayoutInflater().inflate(R.layout.layout_deviceconnect_namol, null);
    }

    /**
     * Eight theme constants; the static block has a case for each, while inflateLayout has cases
     * only for NORMAL, UA1 and KB.
     */
    public enum styles {
        NORMAL, UA1, UA2, KB, UA3, UA4, UA6, UA7

    }
}
