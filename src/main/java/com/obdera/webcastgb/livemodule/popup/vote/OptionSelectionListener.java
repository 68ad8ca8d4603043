package com.obdera.webcastgb.livemodule.popup.vote;

import java.util.ArrayList;

/**
 * 选项被选择时的回调
 */
public interface OptionSelectionListener {
    //当前被选择的选项index，被选择的选项的index集合
    void onSelectionChanged(int current, ArrayList<Integer> selectedIndex);
}
