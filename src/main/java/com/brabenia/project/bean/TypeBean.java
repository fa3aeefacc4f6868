/*
 * Pairs a label with a value, both Strings read and written through plain accessors.
 */
package com.brabenia.project.bean;

//字典项
public class TypeBean {

    private String dictLabel;
    private String dictValue;

    public TypeBean() {
    }

    /**
     * Sets label and value in one step. The no-argument constructor instead leaves both null until
     * the setters run.
     */
    public TypeBean(String dictLabel, String dictValue) {
        this.dictLabel = dictLabel;
        this.dictValue = dictValue;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
}
