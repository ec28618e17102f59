/*
 * Contract for starting a contact sync that reports to a listener, and for cancelling it.
 */
package com.baidu.pimcontact.contact;

import com.baidu.pimcontact.IPimTaskListener;

public interface IContactProcessor {
    public void startContactSync(IPimTaskListener listener);
    public void cancelContactSync();
}
