/*
 * Wraps Result as a plain list of strings, which is null if that key is missing.
 */
package com.obmelio.jiutuche.bean;

import java.util.List;

public class FileUploaderBean {
    private List<String> Result;

    public List<String> getResult() {
        return Result;
    }
}
