/*
 * Counts local SMS on a background thread. Back in onPostExecute, it either reports code 103 when
 * there are none, or saves the SMS-only choice and starts the backup with the owning task as
 * listener.
 */
package com.baidu.netdisk.smsmms.logic;

import android.os.AsyncTask;

class SmsCountTask extends AsyncTask<Void, Void, Integer> {

    final SmsBackupTask owner;

    SmsCountTask(SmsBackupTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return countMessages(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleCount(result);
    }

    protected Integer countMessages(Void... params) {
        // Relies on owner.logic already being set, which SmsBackupTask.execute does before
        // creating this task.
        return owner.logic.getLocalMessageCount();
    }

    protected void handleCount(Integer result) {
        if (result == 0) {
            // 无可以备份的数据
            owner.receiver.send(103, null);
        } else {
            SmsBackupPrefs.saveBackupChoices(true, false);
            owner.logic.startBackup(owner);
        }

    }
}
