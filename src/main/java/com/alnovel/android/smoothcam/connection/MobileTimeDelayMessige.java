/*
 * Keeps the latest pitch and yaw taken from heartbeat pushes, a list of Location points
 * snapshotted from them, and conversions from picker indexes to seconds and tenths of a degree.
 * updateFromPush overwrites pitch and yaw unless recordEnabled is false. addLocation and
 * updateLocationAt copy the current values into the list. The list is null until resetLocations
 * runs, so addLocation needs that call first.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileTimeDelayMessige {
    private static MobileTimeDelayMessige instance = null;
    private List<Location> locations;
    private static List<String> intervalLabels = Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10");
    private static List<String> angleLabels = Arrays.asList("0.1°", "0.2°", "0.5°", "1°", "2°", "5°", "10°");
    public static MobileTimeDelayMessige getInstance() {
        if (instance == null)
            instance = new MobileTimeDelayMessige();
        return  instance;
    }

    /**
     * Advanced points use H*3600 + M*60 + S, so 0 h 2 m 5 s gives 125. Other points treat getTime
     * as an index into intervalLabels: 0 gives 3, 7 gives 10, and an index outside 0..7 throws.
     */
    public static int locationToSeconds(Location l){
        return l.isAdvanced_setup()?(l.getH()*60*60+l.getM()*60+l.getS()):intervalValue(l.getTime());
    }

    public static int intervalValue(int time) {
        return Integer.valueOf(intervalLabels.get(time));
    }
    /**
     * Drops the trailing degree sign, parses the rest and scales by 10: index 2 ("0.5°") gives 5
     * and index 6 ("10°") gives 100.
     */
    public static int angleLabelToTenths(int value) {
        return (int)(Float.valueOf(angleLabels.get(value).substring(0,angleLabels.get(value).length()-1)) * 10) ;
    }

    public static boolean recordEnabled = true;
    private double pitch,yaw;

    public void addLocation(int time, int speed){
        Location l = new Location();
        l.setPitch(pitch);
        l.setYall(yaw);
        l.setTime(time);
        l.setSpeed(speed);
        locations.add(l);
    }

    /**
     * Only pitch and yaw are replaced; time, speed and advanced time stay.
     */
    public void updateLocationAt(int index){
        if(locations==null||locations.size()<=index) return;
        Location l = locations.get(index);
        l.setPitch(pitch);
        l.setYall(yaw);
        locations.set(index,l);
    }

    /**
     * angleB and angleC become pitch and yaw. While recordEnabled is false, pushes leave the
     * stored angles frozen.
     */
    public void updateFromPush(CommProtocolCmd.appPush p){
        if(!recordEnabled) return;
            pitch = p.angleB ;
            yaw = p.angleC ;
        Log.i("位置信息", "getData: "+pitch + ":" + yaw);
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setSpeedAt(int i,int speed){
        if (locations!=null&&locations.size()>0&&locations.size()>i)
        locations.get(i).setSpeed(speed);
    }

    public void setTimeAt(int i,int time){
        if (locations!=null&&locations.size()>0&&locations.size()>i)
        locations.get(i).setTime(time);
    }

    public void removeLocation(int i){
        if (locations!=null&&locations.size()>i)
        locations.remove(i);
    }

    public double getPitch() {
        return pitch;
    }

    public double getYaw() {
        return yaw;
    }

    public void resetLocations() {
        locations = new ArrayList<>();
    }
}
