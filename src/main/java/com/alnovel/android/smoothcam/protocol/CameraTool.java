/*
 * Computes timing for a sequence of Location points and formats it. The total is each point's
 * dwell time from MobileTimeDelayMessige helpers plus the travel time between consecutive points.
 * calculateStepDelay splits a speed across the pitch and yaw axes in proportion to each axis's
 * share of the straight-line distance, so both axes finish at the same moment.
 */
package com.alnovel.android.smoothcam.protocol;

import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;

import java.util.List;

/**
 * 摄像机工具
 */

public class CameraTool {

    /**
     * 角度转弧度
     * @param degree 角度
     * @return 弧度
     */
    private static double toRadians(float degree){
        // Converts degrees to radians; here it is used only to build a tiny minimum axis speed.
        return Math.PI * degree / 180.0D;
    }

    /**
     * 两个点之间的延时
     * @param location1 坐标1
     * @param location2 坐标2
     * @param yze 为1时使用location2的速度，否则使用固定速度600
     * @return 延时（毫秒）
     */
    public static double calculateStepDelay(Location location1, Location location2, int yze) {
        //用户实际的速度为loc2的速度
        double pitchDiff = Math.abs(location1.getPitch() - location2.getPitch());
        double yawDiff = Math.abs(location1.getYall() - location2.getYall());
        //斜边
        double len = Math.sqrt(pitchDiff * pitchDiff + yawDiff * yawDiff);
        // Identical points return 0, which also avoids dividing by zero len below.
        if (len == 0d) {
            return 0d;
        }

        double speedY = 0d;
        double speedX = 0d;
        if (yze == 1) {
            // Uses the second point's speed, converted by
            // MobileTimeDelayMessige.angleLabelToTenths, as the combined speed along the diagonal.
            speedY = MobileTimeDelayMessige.angleLabelToTenths(location2.getSpeed()) * pitchDiff / len;
            speedX = MobileTimeDelayMessige.angleLabelToTenths(location2.getSpeed()) * yawDiff / len;
        }else {
            // Example with pitchDiff 30 and yawDiff 40: len is 50, speedY 360 and speedX 480. Yaw
            // is faster, so the result is 40/480*1000, about 83.3 ms, which equals 30/360*1000.
            speedY = 600d * pitchDiff / len;
            speedX = 600d * yawDiff / len;
        }

        double y_speed=speedY, x_speed = speedX;

        // The floor, about 1.75e-5, keeps an axis with zero difference from producing a zero
        // divisor.
        if(y_speed < toRadians(0.001f))
            y_speed = toRadians(0.001f);

        if(x_speed < toRadians(0.001f))
            x_speed = toRadians(0.001f);

        //按速度较大的轴计算耗时
        if(y_speed > x_speed){
            return  (pitchDiff / y_speed)*1000;
        }else{
            return (yawDiff / x_speed)*1000;
        }
    }

    /**
     * Returns milliseconds; an empty list gives 0. Advanced points use locationToSeconds, and
     * others use intervalValue of their time. Each double step delay is truncated to int by the
     * compound assignment before it is added.
     */
    public static int totalDelay(List<Location> locations) {
        int res = 0;
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).isAdvanced_setup()) {
                res += MobileTimeDelayMessige.locationToSeconds(locations.get(i)) * 1000;
            }else {
                res += MobileTimeDelayMessige.intervalValue(locations.get(i).getTime()) * 1000;
            }
        }
        for (int i = 1; i < locations.size(); i++) {
            res += calculateStepDelay(locations.get(i-1),locations.get(i),1);
        }
        return res;
    }

    public static String formatDuration(double res){
        // Rounds to whole seconds with Math.rint, which rounds halves to even. For example,
        // 3725400 ms gives 3725 s, formatted as 01:02:05. Hours above 99 print with more than two
        // digits.
        int est = (int) Math.rint(res/1000);  //精确预计总运行时间
        int sec = est % 60;  //精确运行秒
        int min = (int) Math.floor(est/60) % 60;  //精确运行分钟
        int hor = (int) Math.floor((int) Math.floor(est/60)/60);  //预计运行小时
        String s = "";
        if (hor < 10) {
            s += "0" + hor;
        }else {
            s += hor + "";
        }
        s += ":";
        if (min < 10) {
            s += "0" + min;
        }else {
            s+= min + "";
        }
        s += ":";

        if (sec < 10) {
            s += "0" + sec;
        }else {
            s+= sec + "";
        }

        return s;
    }
}
