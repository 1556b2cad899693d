/*
 * Carries the parsed "more" menu: a flat list of entries, the section labels in display order, and
 * a map from each label to the index in that list where the label's entries begin. JsonUtils fills
 * all three, and the setters keep the given collections as passed.
 */
package com.syrorex.app.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreBean {

    private ArrayList<IndexMenuChildrenBean> childrenBeans;
    private ArrayList<String> navigators;
    private HashMap<String,Integer> navigatorsMap;

    public ArrayList<IndexMenuChildrenBean> getChildrenBeans() {
        return childrenBeans;
    }

    public void setChildrenBeans(ArrayList<IndexMenuChildrenBean> childrenBeans) {
        this.childrenBeans = childrenBeans;
    }

    public ArrayList<String> getNavigators() {
        return navigators;
    }

    public void setNavigators(ArrayList<String> navigators) {
        this.navigators = navigators;
    }

    public HashMap<String, Integer> getNavigatorsMap() {
        return navigatorsMap;
    }

    public void setNavigatorsMap(HashMap<String, Integer> navigatorsMap) {
        this.navigatorsMap = navigatorsMap;
    }
}
