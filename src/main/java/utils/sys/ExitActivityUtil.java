/*
 * Base Activity that needs two Back presses within two seconds to quit. The first press shows a
 * toast and records the time; a second press in time finishes the activity and ends the process.
 */
package utils.sys;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class ExitActivityUtil extends Activity {

    /**
     * Starts at 0, so the very first Back press is always more than two seconds later and only
     * shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
                // 两次按键小于2秒，则退出程序 否则只弹出toast提示
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 退出应用程序
                finish();
                System.exit(0);
            }
            // Returning true consumes the Back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
