/*
 * Serializable wrapper around one list of chosen items; getChooseItems returns that list itself,
 * so callers fill it in place.
 */
package com.obdera.jmlpalmtop.prepare.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源库里选中的资源（回到备课详情页时放在 extra "chooseItems" 里）
 */
public class SelectedResourceAction implements Serializable {

    private List<Object> chooseItems = new ArrayList<Object>();

    public List<Object> getChooseItems() {
        return chooseItems;
    }
}
