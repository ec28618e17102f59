/*
 * A singleton subject that records address-book sync state in ConfigFacade and SafeConfigFacade
 * and broadcasts events through the inherited dispatch. It sends type 10000 on owner binding,
 * 10001 after a sync, and 10004/10005 for backup start and end. bindAddressOwner stores the
 * current uid, which syncAddressBook later compares, so sync results are dispatched only when that
 * stored owner is the current user per AccountUtils.
 */
package com.baidu.netdisk.logic;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 通讯录备份逻辑管理者
 * 
 * 
 */
public class AddressSyncManager extends ObserverRegistry {
    
    
    public static AddressSyncManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * Static initialization runs when the class loads, before any outside call to getInstance, so
     * the instance exists despite being declared after the method.
     */
    private static final AddressSyncManager INSTANCE = new AddressSyncManager();
    
    private AddressSyncManager() {
        
    }

    /**
     * 同步通讯录
     * <p>
     * 同步完成后的逻辑在此将通知各订阅者
     * </p>
     */
    public void syncAddressBook(boolean finished) {

        String owner = ConfigFacade.getStringOrDefault("address_owner", null);
        // When the owner does not match, nothing is written, no alarm is scheduled and no event is
        // sent.
        if (AccountUtils.getInstance().isCurrentUser(owner)) {
            Event event = new Event(10001);
            
            if (finished) {
                // 数据变更标识重置
                ConfigFacade.setBoolean("contact_db_changed", false);
                ConfigFacade.reset();
            }
            /* 记录备份完成时间 */
            long now = System.currentTimeMillis();
            // The end time is stored whether or not the sync finished, and the same value is put
            // under "time" so observers see exactly what was saved.
            SafeConfigFacade.setLong("address_process_end_time", now);
            SafeConfigFacade.reset();
            // The alarm is rescheduled only while the "config_address" flag is true.
            if (SafeConfigFacade.getBooleanOrDefault("config_address", false)) {
                ContactSDKManager.getInstance().scheduleAlarm();
            }
            
            event.putLong("time", now);
            event.putBoolean("success", finished);

            // 分发同步事件
            dispatch(event);
        }
    }
    
    /**
     * 绑定联系人归属
     */
    public void bindAddressOwner() {
        // This uid becomes the owner that syncAddressBook checks before dispatching results.
        ConfigFacade.setString("address_owner", AccountUtils.getInstance().getUidValue());
        ConfigFacade.reset();
        
        // 分发绑定归属事件
        dispatch(new Event(10000));
    }

    /**
     * 通知备份开始
     */
    public void notifyBackupStarted() {
        dispatch(new Event(10004));
    }

    /**
     * 通知备份结束
     */
    public void notifyBackupFinished() {
        dispatch(new Event(10005));
    }
}
