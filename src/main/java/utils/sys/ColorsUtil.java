/*
 * Member-less holder whose private constructor throws Error on any instantiation.
 */
package utils.sys;

/** 
 * Class: 颜色工具类
 */
public final class ColorsUtil {

    private ColorsUtil() {
    	throw new Error("Do not need instantiate!");  
    }
}
