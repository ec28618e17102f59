/*
 * Exposes one value of type T through a no-argument get.
 */
package com.baidu.pimcontact.contact.business.md5;

public interface IGetable<T> {

    T get();
}
