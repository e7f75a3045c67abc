/*
 * Member-less holder whose private constructor throws Error on any instantiation.
 */
package utils.sys;

/** 
 * Class: ShortCutUtil 
 */
public final class ShortCutUtil {

    private ShortCutUtil() {
    	throw new Error("Do not need instantiate!");  
    }
}
