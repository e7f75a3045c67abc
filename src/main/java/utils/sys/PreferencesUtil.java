/*
 * Reads and writes single values in the context's default SharedPreferences. The typed getter or
 * setter is chosen from the runtime class of the value passed in. Writes go through
 * SharedPreferencesCompat, which looks up Editor.apply once by reflection. It falls back to the
 * blocking commit when apply cannot be found or invoked.
 */
package utils.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;

public class PreferencesUtil {

	/*
	 * *************************************************************************
	 * SharedPreferences数据存储和获取
	 * **************************************************************************
	 */
	private PreferencesUtil() {
		/* cannot be instantiated */
		throw new AssertionError();
	}

	/**
	 * 得到保存数据的方法,根据默认值的到写入的数据
	 * @param context
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object getPreference(Context context, String key,
			Object defaultObject) {
		String value;
		int value_index;
		Boolean index_boolean;
		float value_float;
		long value_long;
		// 产生存储实例
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The default's class picks the getter, so it must match how the key was stored; a
		// mismatch makes SharedPreferences throw ClassCastException. For example, a default of 0
		// reads the key as an int.
		if (defaultObject instanceof String) {// 字符串
			value = sp.getString(key, (String) defaultObject);
			return value;
		} else if (defaultObject instanceof Integer) {// 整型
			value_index = sp.getInt(key, (Integer) defaultObject);
			return value_index;
		} else if (defaultObject instanceof Boolean) {// 布尔
			index_boolean = sp.getBoolean(key, (Boolean) defaultObject);
			return index_boolean;
		} else if (defaultObject instanceof Float) {// 浮点
			value_float = sp.getFloat(key, (Float) defaultObject);
			return value_float;
		} else if (defaultObject instanceof Long) {// 长整型
			value_long = sp.getLong(key, (Long) defaultObject);
			return value_long;
		}
		// A null default, or any other class such as Double, returns null without reading the
		// store.
		return null;
	}

	/**
	 * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
	 * @param context
	 * @param key
	 * @param object
	 */
	public static void putPreference(Context context, String key, Object object) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Type checks run in the same order as in getPreference, so a value written here reads
		// back with a default of the same class.
		if (object instanceof String) {// 字符串
			String str = (String) object;
			editor.putString(key, str);
		} else if (object instanceof Integer) {// 整型
			int intvalue = (Integer) object;
			editor.putInt(key, intvalue);
		} else if (object instanceof Boolean) {// 布尔
			boolean boo = (Boolean) object;
			editor.putBoolean(key, boo);
		} else if (object instanceof Float) {// 浮点
			float fl = (Float) object;
			editor.putFloat(key, fl);
		} else if (object instanceof Long) {// 长整型
			long lo = (Long) object;
			editor.putLong(key, lo);
		} else {// 默认转换成字符串
			// Anything else, for example a Double 1.5, is stored as its toString() text "1.5" and
			// must then be read with a String default. A null object throws NullPointerException
			// here.
			editor.putString(key, object.toString());
		}
		// Only the single key set on this fresh editor is written.
		SharedPreferencesCompat.apply(editor);
	}



	/**
	 * 创建一个复用的，用于兼容老版本处理的类
	 */
	private static class SharedPreferencesCompat {
		/**
		 * Resolved once, when the nested class is first used. Null means Editor has no public
		 * apply().
		 */
		private static final java.lang.reflect.Method APPLY_METHOD = findApplyMethod();


		/**
		 * 反射查找apply的方法
		 *
		 * @return apply方法，找不到时返回null
		 */
		@SuppressWarnings({"unchecked", "rawtypes"})
		private static java.lang.reflect.Method findApplyMethod() {
			try {
				Class clz = android.content.SharedPreferences.Editor.class;
				return clz.getMethod("apply", new Class[0]);
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

		/**
		 * 有apply方法时调用apply，否则调用commit
		 *
		 * @param editor
		 */
		public static void apply(android.content.SharedPreferences.Editor editor) {
			try {
				if (APPLY_METHOD != null) {
					// apply() updates memory at once and writes to disk in the background; on
					// success the return skips commit.
					APPLY_METHOD.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			// Reached when apply is missing or invoking it failed; commit writes synchronously on
			// the calling thread.
			editor.commit();
		}
	}
}
