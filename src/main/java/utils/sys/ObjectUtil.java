package utils.sys;

/** 
 * Class: ObjectUtil
 */
public class ObjectUtil {

    private ObjectUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }
    
    /** 
     * Description: 比较两个对象<br>
     * 
     * @param o1 第一个对象
     * @param o2 第二个对象
     * @return int
     */
    public static <V> int compare(V o1, V o2) {
        // Nulls sort first. A non-null o1 must be Comparable with o2, otherwise a
        // ClassCastException is thrown.
        return o1 == null ? o2 == null ? 0 : -1 : o2 == null ? 1 : ((Comparable<V>)o1).compareTo(o2);
    }

    /** 
     * Description: 判断两个对象是否相等<br>
     */
    public static boolean isEqual(final Object o1, final Object o2) {
        // Two nulls count as equal; otherwise equals of o1 decides.
        return (o1 == o2) || (o1 == null ? o2 == null : o1.equals(o2));
    }
}
