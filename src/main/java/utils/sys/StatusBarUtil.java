/*
 * Switches the status bar to dark text and icons. setStatusBarLightMode tries
 * setMiuiStatusBarDarkMode, then setMeizuStatusBarDarkMode, then the standard API 23 flag, and
 * returns which one took effect. The two named methods reach hidden classes and fields by
 * reflection and return false when those are absent.
 */
package utils.sys;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 
 * Class: StatusBarUtil
 * Description: 调整适应于不同系统的状态栏字体颜色等
 */
public class StatusBarUtil {

	/** 
	 * Description: 状态栏亮色模式，设置状态栏黑色文字、图标，适配4.4以上版本MIUIV、Flyme和6.0以上版本其他Android<br> 
	 * @param activity activity
	 * @return  1:MIUUI 2:Flyme 3:android6.0 0:失败
	 */
	public static int setStatusBarLightMode(Activity activity){
		// Below API 19 nothing is tried and 0 is returned; on 19 to 22, 0 means neither reflective
		// method worked.
		if (Build.VERSION.SDK_INT >= 19) {
		if (setMiuiStatusBarDarkMode(activity, true))
			return 1;
		else if (setMeizuStatusBarDarkMode(activity.getWindow(),true)){
			return 2;
		}else if (Build.VERSION.SDK_INT >= 23){
			// Replaces all system UI flags with these two, clearing any others set earlier on the
			// decor view.
			activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) ;
			return 3;
		}
	}
		return 0;
	}

	/** 
	 * Description: 
	 * * 需要MIUIV6以上<br> 
	 * @param activity
	 * @param darkmode 是否把状态栏字体及图标颜色设置为深色
	 * @return boolean 成功执行返回true
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
		Window window = activity.getWindow();
		if (window != null) {
			Class<? extends Window> clazz = window.getClass();
				try {
					// If this class, field or method cannot be found at run time, an exception
					// returns false before anything is changed.
					Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
					Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
					int darkModeFlag = field.getInt(layoutParams);
					// setExtraFlags takes a value and a mask: the flag as both sets it, and 0 with
					// the flag as mask clears it.
					Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
					if (darkmode) {
						extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
					} else {
						extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
					}
				} catch (Exception e) {
					return false;
				}
			try {
				// On API 23 and up the standard flag is applied as well; errors here are ignored
				// and do not make the result false.
				if (Build.VERSION.SDK_INT >= 23) {
					if (darkmode) {
						activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//状态栏字体为黑色，并不改变状态栏背景色
					} else {
						// Clearing also resets every other system UI flag.
						activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			} catch (Exception e) {

			}
			return true;
		}
		// Reached only when the activity has no window.
		return false;
	}

	/** 
	 * Description: 
	 * @param window windows
	 * @param dark 是否把状态栏字体及图标颜色设置为深色
	 * @return boolean 成功执行返回true
	 */
	public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				// If either private field is missing, the exception leaves result false and no
				// attribute is changed.
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag is read from a static field, hence the null receiver; the instance
				// field on lp holds the current bits.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// Changing lp alone is not enough; setAttributes hands the updated flags back to
				// the window.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

}
