/*
 * Converts a value of type T into one string via parse.
 */
package com.baidu.pimcontact.contact.business.md5.parser;

public interface IParse<T> {

    String parse(T t);
}
