/*
 * Models a two-level tree: the outer object carries an inCaNo and inCaNm pair plus a list of
 * MtlBeanX children, and each child carries the same pair plus a list of MicroWebsiteBean leaves.
 * The getters hand back the same list objects the setters received, so changes made through a
 * returned list show up in the bean.
 */
package com.brabenia.project.bean;

import java.util.List;

//微官网 父子列表
public class MircroWebsiteParentBean {

    private String inCaNo;
    private String inCaNm;
    /**
     * Both levels name their list mtl, so one property name holds a different element type at each
     * depth.
     */
    private List<MtlBeanX> mtl;

    public String getInCaNo() {
        return inCaNo;
    }

    public void setInCaNo(String inCaNo) {
        this.inCaNo = inCaNo;
    }

    public String getInCaNm() {
        return inCaNm;
    }

    public void setInCaNm(String inCaNm) {
        this.inCaNm = inCaNm;
    }

    public List<MtlBeanX> getMtl() {
        return mtl;
    }

    public void setMtl(List<MtlBeanX> mtl) {
        this.mtl = mtl;
    }

    /**
     * Static, so a child can be created and filled without an outer instance.
     */
    public static class MtlBeanX {

        private String inCaNo;
        private String inCaNm;
        private List<MicroWebsiteBean> mtl;

        public String getInCaNo() {
            return inCaNo;
        }

        public void setInCaNo(String inCaNo) {
            this.inCaNo = inCaNo;
        }

        public String getInCaNm() {
            return inCaNm;
        }

        public void setInCaNm(String inCaNm) {
            this.inCaNm = inCaNm;
        }

        public List<MicroWebsiteBean> getMtl() {
            return mtl;
        }

        public void setMtl(List<MicroWebsiteBean> mtl) {
            this.mtl = mtl;
        }

    }
}
