/*
 * Write contract that takes a list of T beans and returns a boolean result.
 */
package com.baidu.pimcontact.contact.dao;

import java.util.List;

public interface IWriteDao<T> {
    boolean write(List<T> bean);
}
