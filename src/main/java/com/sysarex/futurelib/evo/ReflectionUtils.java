package com.sysarex.futurelib.evo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Creates blocks of classes named in strategy files.
 */
public class ReflectionUtils {

	/**
	 * The public constructor with these parameter types; its absence throws IllegalArgumentException.
	 */
	public static <T> Constructor<T> findKnownConstructor(Class<T> cls, Class<?>... paramTypes) {
		try {
			return cls.getConstructor(paramTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No constructor " + cls.getName() + Arrays.toString(paramTypes), e);
		}
	}

	/**
	 * Calls a constructor whose one parameter is an array with params as that array. Failures
	 * come back as IllegalStateException.
	 */
	public static <T> T invokeUncheckedArrayParams(Constructor<T> constructor, Object[] params) {
		try {
			return constructor.newInstance((Object) params);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
