/*
 * One unit of a chained message job, linked to the step after it through setNext and nextStep.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.pim.smsmms.MessageException;

public interface IStep {
  void processStep() throws MessageException;
  int getDataCount();
  void setNext(IStep next);
  IStep nextStep();
  String getName();
  void onCancel();
}
