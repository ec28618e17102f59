/*
 * Static helpers that turn a map's values into a list, and Integer or Long id sets into string
 * lists, following the given collection's iteration order; a null argument throws
 * NullPointerException in the for-each loop.
 */
package com.baidu.pimcontact.contact.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DaoUtil {

	public static <T> List<T> mapValue2List(Map<String, T> map) {
		List<T> tList = new ArrayList<T>();
		for (T t : map.values()) {
			tList.add(t);
		}
		return tList;
	}
	/**
	 * Each id becomes its decimal string, so {3, 7} yields ["3", "7"] in the set's order.
	 */
	public static List<String> set2List(Set<Integer> ids){
		List<String> idsStr = new ArrayList<String>();
		for(Integer id : ids){
			idsStr.add(String.valueOf(id));
		}
		return idsStr;
	}
	public static List<String> set2LongList(Set<Long> ids){
		List<String> idsStr = new ArrayList<String>();
		for(Long id : ids){
			idsStr.add(String.valueOf(id));
		}
		return idsStr;
	}
}
