/*
 * Receives batches of messages, as JSON or as message data, and can be cancelled.
 */
package com.baidu.pim.smsmms.business;

import java.util.ArrayList;

import org.json.JSONArray;

public interface MessageProcessor {
  void process(JSONArray list);
  void process(ArrayList<IMessage.IMessageData> list);
  void cancel();
}
