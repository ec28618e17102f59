/*
 * Shows message records from a cursor, one row per record, with the record time, action name,
 * result code and a count. The adapter is built with no cursor, so rows appear only after a cursor
 * is supplied. newView inflates an empty row, and bindView fills it from fixed column positions: 1
 * is the action, 2 the time in milliseconds, 3 the result, 5 the cloud count and 6 the local
 * count.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmsRecordCursorAdapter extends CursorAdapter {

    private static final String TAG = "SmsRecordCursorAdapter";

    private LayoutInflater mInflater;
    
    private Context mContext;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd     HH:mm:ss", Locale.CHINA);

    public SmsRecordCursorAdapter(Context context) {
        super(context, null, false);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textTime = (TextView)view.findViewById(R.id.record_text_date);
        TextView textAction = (TextView)view.findViewById(R.id.record_text_action);
        TextView textResult = (TextView)view.findViewById(R.id.record_text_success);
        TextView textType = (TextView)view.findViewById(R.id.record_text_local_or_cloud);
        TextView textCount = (TextView)view.findViewById(R.id.record_text_cloud);

        long date = cursor.getLong(2);
        int action = cursor.getInt(1);
        int result = cursor.getInt(3);
        int cloudCount = cursor.getInt(5);
        int localCount = cursor.getInt(6);

        String strDate = mDateFormat.format(new Date(date));
        // The action value is used directly as an index into the sms_record_type string array, so
        // it must lie within that array's bounds.
        String strAction = mContext.getResources().getStringArray(R.array.sms_record_type)[action];

        textTime.setText(strDate);
        textResult.setText(String.valueOf(result));

        textAction.setText(strAction);

        // Action 2 shows the local count under the local label. Every other action shows the cloud
        // count, and a count of 0 or below is shown as "--". For example, a cloudCount of 0 gives
        // "--" and 7 gives "7".
        if (action == 2) {
            textType.setText(R.string.smsmms_record_item_local_result_label);
            textCount.setText(String.valueOf(localCount));
        } else {
            textType.setText(R.string.smsmms_record_item_cloud_result_label);
            if (cloudCount <= 0) {
                textCount.setText("--");
            } else {
                textCount.setText(String.valueOf(cloudCount));
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.sms_record_items, viewGroup, false);
        return view;
    }
}
