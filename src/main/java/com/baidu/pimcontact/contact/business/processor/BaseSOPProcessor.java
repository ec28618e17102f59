/*
 * Clears the stored cursor at start and sets the clear flag, so later checkCancel calls receive
 * true.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.pimcontact.contact.util.PimUtil;

/**
 * <pre>
 * start时，先清除cursor。
 * </pre>
 */

public abstract class BaseSOPProcessor extends BaseProcessor {
    @Override
    public void start() {
        setClearCursor();
        PimUtil.clearCursor();
        super.start();
    }
}
