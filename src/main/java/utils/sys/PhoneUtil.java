/*
 * Member-less holder whose private constructor throws Error on any instantiation.
 */
package utils.sys;

/** 
 * Class: PhoneUtil 
 */
public final class PhoneUtil {

    private PhoneUtil() {
    	throw new Error("Do not need instantiate!");  
    }
}
