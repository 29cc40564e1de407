/*
 * Holds one list of city strings behind a getter and setter, with no copying, checking or default
 * list.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class AllCityEntity {
    private List<String> allcity;

    public List<String> getAllcity() {
        return allcity;
    }

    public void setAllcity(List<String> allcity) {
        this.allcity = allcity;
    }
}
