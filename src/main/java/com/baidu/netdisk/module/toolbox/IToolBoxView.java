/*
 * Marker view type for the tool box screen; it adds nothing to IView.
 */
package com.baidu.netdisk.module.toolbox;

import com.baidu.netdisk.ui.view.IView;

public interface IToolBoxView extends IView {


}
