/*
 * Wraps Result as a list of strings, which is null if the key is missing.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class SearchHistoryData {
    private List<String> Result;

    public List<String> getResult() {
        return Result;
    }
}
