/*
 * Estimates how many bytes an object graph occupies by walking it with reflection. sizeOf clears
 * the visited list and calls sizeOfInternal. sizeOfInternal recursively adds each object's rounded
 * header, its rounded field or element body, and the sizes of everything it references, counting
 * each instance only once. All widths come from the three byte values given to the constructor.
 */
package com.baidu.netdisk.browser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * @file ObjectSizeCalculator.java
 * @todo 百度浏览器对象大小计算器
 */
public class ObjectSizeCalculator {

	/**
	 * Holds IdentityKey wrappers of objects already counted in the current measurement, so shared
	 * references and cycles add 0 the second time. It is instance state that every sizeOf resets,
	 * so one calculator should not serve overlapping measurements.
	 */
	private List visited = new ArrayList();
	private final byte referenceSize;
	private final byte objectHeaderSize;
	private final byte superclassPadding;

	public ObjectSizeCalculator(byte referenceSize, byte objectHeaderSize, byte superclassPadding) {
		this.referenceSize = referenceSize;
		this.objectHeaderSize = objectHeaderSize;
		this.superclassPadding = superclassPadding;
	}

	public static ObjectSizeCalculator createDefault() {
		return new ObjectSizeCalculator((byte) 4, (byte) 8, (byte) 4);
	}

	public int sizeOf(Object obj) {
		visited.clear();
		return sizeOfInternal(obj);
	}

	private int sizeOfInternal(Object obj) {
		if (obj == null) {
			return 0;
		}
		IdentityKey identityKey = new IdentityKey(obj);
		if (visited.contains(identityKey)) {
			return 0;
		}
		visited.add(identityKey);
		int size = 0;
		int fieldReferenceSize = 0;
		Class clazz = obj.getClass();
		// Climbs the superclass chain so that inherited fields are counted at each level; an array
		// returns on the first pass.
		while (clazz != Object.class) {
			if (clazz.isArray()) {
				size += superclassPadding;
				Class componentType = clazz.getComponentType();
				if (componentType.isPrimitive()) {
					int arrayLength = arrayLength(obj);
					// Example with the defaults: an int[3] gives a body of 4 + 4 * 3 = 16 and a
					// header of 8, so the result is 8 + 16 = 24.
					size += primitiveSize(componentType) * arrayLength;
					return paddedSum(objectHeaderSize, size, 0);
				}
				Object objArr[] = (Object[]) obj;
				size += referenceSize * objArr.length;
				for (int i = 0, length = objArr.length; i < length; i++) {
					fieldReferenceSize += sizeOfInternal(objArr[i]);
				}
				// Each element's own padded size is added after this array's rounding, so only
				// this array's header and body are padded here.
				return paddedSum(objectHeaderSize, size, fieldReferenceSize);
			}
			Field fields[] = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				if (clazz != field.getDeclaringClass()) {
					continue;
				}
				Class fieldType = field.getType();
				if (fieldType.isPrimitive()) {
					size += primitiveSize(fieldType);
					continue;
				}
				size += referenceSize;
				try {
					field.setAccessible(true);
					// The field slot costs referenceSize in the body, while the referenced
					// object's full size goes into fieldReferenceSize, which is added unrounded at
					// the end.
					fieldReferenceSize += sizeOfInternal(field.get(obj));
				} catch (Exception e) {
					// fieldAccessFailure always throws UnsupportedOperationException, so one
					// unreadable field aborts the whole sizeOf.
					fieldReferenceSize += fieldAccessFailure(obj, field);
				}
			}
			clazz = clazz.getSuperclass();
		}

		return paddedSum(objectHeaderSize, size, fieldReferenceSize);
	}

	private static int fieldAccessFailure(Object obj, Field f) {
		Class clazz = obj.getClass();
		StringBuilder sb = new StringBuilder();
		sb.append("field type Constructor not accessible: ");
		sb.append(clazz);
		sb.append(" field:");
		sb.append(f);
		throw new UnsupportedOperationException(sb.toString());
	}

	/**
	 * Rounds up to a multiple of 8: 9 becomes 16, 16 stays 16, and 0 stays 0.
	 */
	private static int roundToWord(int addr) {
		return (addr + 7) / 8 * 8;
	}

	private static int paddedSum(int header, int body, int reference) {
		return roundToWord(header) + roundToWord(body) + reference;
	}

	/**
	 * boolean and byte give 1, char and short give 2, int and float give 4, and long and double
	 * give 8.
	 */
	private static int primitiveSize(Class clazz) {
		return clazz != Boolean.TYPE && clazz != Byte.TYPE ? clazz != Character.TYPE && clazz != Short.TYPE ? 
				clazz != Integer.TYPE && clazz != Float.TYPE ? 8 : 4 : 2 : 1;
	}

	/**
	 * Only called for primitive component types; any array not matched earlier is read as a
	 * double[].
	 */
	private static int arrayLength(Object obj) {
		Class clazz = obj.getClass();
		if (clazz == boolean[].class)
			return ((boolean[]) obj).length;
		if (clazz == byte[].class)
			return ((byte[]) obj).length;
		if (clazz == char[].class)
			return ((char[]) obj).length;
		if (clazz == short[].class)
			return ((short[]) obj).length;
		if (clazz == int[].class)
			return ((int[]) obj).length;
		if (clazz == float[].class)
			return ((float[]) obj).length;
		if (clazz == long[].class)
			return ((long[]) obj).length;
		else
			return ((double[]) obj).length;
	}
}
