/*
 * Holds one account's four string fields, which the helper copies to and from the provider's
 * columns.
 */
package com.baidu.pcs;

import android.util.Log;

class BaiduPCSAccount
{
    public static final String ACCOUNT_TYPE = "com.baidu.pcs.ssoaccount.sdk.account.type";
    String accessToken = null;
    String bduss = null;
    String userName = null;
    String expiresDate = null;

    /**
     * Overloads rather than overrides Object.equals, so calls typed as Object still compare
     * identity. It returns false unless all four fields of this object are non-null; a null field
     * in the argument also gives false through String.equals.
     */
    public boolean equals(BaiduPCSAccount account)
    {
        boolean ret = false;
        Log.d("BDPCSSSOSDK", "BaiduPCSAccount equals");
        if (account != null && accessToken != null && bduss != null
                && userName != null && expiresDate != null)
        {

            Log.d("BDPCSSSOSDK", "BaiduPCSAccount account is not null");
            if (accessToken.equals(account.accessToken)
                    && bduss.equals(account.bduss) && userName.equals(account.userName)
                    && expiresDate.equals(account.expiresDate))
            {
                ret = true;
            }
            else
            {
                ret = false;
            }
        }

        return ret;
    }
}
