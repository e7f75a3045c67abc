/*
 * Decides whether the screen has a notch, using Build.MODEL and Build.MANUFACTURER. hasNotch
 * routes by model prefix. Some prefixes query a vendor system feature flag, others call a vendor
 * utility class through reflection, and one prefix is simply treated as notched. A manufacturer
 * match also uses reflection. Every other device is matched case-insensitively against the
 * hard-coded notchModels list. Devices routed to a vendor check never consult that list, so adding
 * them there has no effect.
 */
package com.alnovel.android.smoothcam.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class Bangjudge {
    /**
     * Read once during class initialization and reused by every check.
     */
    private static String model = Build.MODEL;
    private static String[] notchModels = {
            "MI 8","COL-AL10","ONEPLUS A6000","MI 8 SE","CLT-AL01",
            "EML-AL00","COR-AL00","VIVO X21 A","VIVO X21i","VIVO X21i A",
            "VIVO X21","VIVO Z1","ANE-AL00","PADM00","PACM00",
            "LLD-AL20","vivo X20A","VIVO Y83","V1813A","PAR-AL00",
            "V1732A","INE-TL00","JSN-AL00","PBBM00","PBAM00",
            "SNE-AL00","V1809A","V1816A","ARE-AL00","LYA-AL00",
            "LM-V405","Redmi 6 Pro","ELE-AL00","CLT-L29","SM-G975N",
            "MAR-AL00"};
    /**
     * Public, mutable array that only isInSpecialModels matches against, case-insensitively.
     */
    public static String[] specialModels = {
            "ONEPLUS A6000","V1809A","V1809T","V1816A","16th"
    };
    private static String[] vivoNotchModels = {"VIVO Z1"};

    //是否在刘海机型内
    public static boolean isInNotchModels(){
        for (String m:notchModels) {
            if (m.equalsIgnoreCase(model)){return true;}
        }
        return false;
    }

    // 判断oppo是否有刘海
    public static boolean hasOppoNotch(Context context) {
        // True only if the package manager reports this vendor feature; any other device gets
        // false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //是否在特殊刘海机型内
    public static boolean isInSpecialModels(){
        for (String m:specialModels) {
            if (m.equalsIgnoreCase(model)){return true;}
        }
        return false;
    }

    //判断vivo是否有刘海
    public static boolean hasVivoNotch(Context context) {
        // ret stays false on any lookup or invoke failure. The return inside finally also discards
        // any throwable not caught above, so this method never throws.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invokes isFeatureSupport through reflection with the given flag and unboxes the
            // Boolean result; a failed cast falls into the generic catch.
            ret = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }
    //判断华为是否有刘海
    public static boolean hasHuaweiNotch(Context context) {
        // Same reflective pattern as hasVivoNotch: any failure leaves false, and the finally
        // return suppresses every throwable.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean)get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }


    public static boolean hasNotch(Context context){
        // Prefix checks run before the list. For example, "PACM00" is also in notchModels, but it
        // is decided only by the feature flag here.
        if(model.startsWith("OPPO") || model.startsWith("PACM00")){
            return hasOppoNotch(context);
        }else if(model.startsWith("VIVO") || model.startsWith("vivo")){
            return hasVivoNotch(context);
        }else if (model.startsWith("JCR_GIM")){
            return true;
        }else if (Build.MANUFACTURER.equals("HUAWEI")){
            return hasHuaweiNotch(context);
        }
        // Reached only by models not routed above; "MI 8" and "mi 8" both return true because of
        // equalsIgnoreCase.
        for(int i = 0;i < notchModels.length;i++){
            if (model.equalsIgnoreCase(notchModels[i])){
                return true;
            }
        }
        return false;
    }
}
