package com.alnovel.android.smoothcam.tool;

import android.util.Log;

public class CTAG {
    private static String TAG = "CTAG";

    /** 获取调用者的类名，
     * @param index 堆栈索引
     * @return 返回调用者的类的简单名（不含包名）
     */
    private static String callerClassName(int index) {
        String caller = Thread.currentThread().getStackTrace()[index].getClassName();
        String[] list = caller.split("\\.");
        if (list.length>0){ return list[list.length-1];}
        else return TAG;
    }

    /** 显示log信息
     * @param msg 只有一个参数时为log内容；两个参数时第一个为级别（i/v/e/d/w），第二个为log内容
     * */

    public static void log(String... msg) {
        if(msg.length==1){
            Log.i(callerClassName(4),msg[0]);
        }
        else if (msg.length==2){
            if(msg[0].equalsIgnoreCase("i")){
                Log.i(callerClassName(4),msg[1]);
            }
            else if(msg[0].equalsIgnoreCase("v")){
                Log.v(callerClassName(4),msg[1]);
            }
            else if(msg[0].equalsIgnoreCase("e")){
                Log.e(callerClassName(4),msg[1]);
            }
            else if(msg[0].equalsIgnoreCase("d")){
                Log.d(callerClassName(4),msg[1]);
            }
            else if(msg[0].equalsIgnoreCase("w")){
                Log.w(callerClassName(4),msg[1]);
            }

        }

    }
}
