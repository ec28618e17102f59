/*
 * Read contract that returns beans of type T for string ids, plus a list of raw ids as strings.
 */
package com.baidu.pimcontact.contact.dao;

import java.util.List;

public interface IReadDao<T> {
	List<T> getInfoByIds(List<String> ids);
	List<String> getAllRawId();
}
