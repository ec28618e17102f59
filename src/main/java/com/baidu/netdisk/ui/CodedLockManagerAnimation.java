/*
 * An Animation subclass that only keeps a reference to its CodedLockManagerkActivity and adds no
 * behaviour of its own.
 */
package com.baidu.netdisk.ui;

import android.view.animation.Animation;

class CodedLockManagerAnimation extends Animation {
    final CodedLockManagerkActivity activity;

    CodedLockManagerAnimation(CodedLockManagerkActivity codelockmanagerkactivity) {
        activity = codelockmanagerkactivity;
    }
}
