/*
 * Declares no methods; the fragment only stores an instance given to setDataLoader.
 */
package com.baidu.netdisk.module.sharelink;

public interface MutilShareFileFragment$DataLoadAble {

}
