package com.example.shunkapos.utils;

import com.example.shunkapos.bean.StringBean;

public class StringUtil {

    /** For "2020-01-01-9999-12-31": pos is the index of the third '-', value the text up to it. */
    public static StringBean splitDateRange(String s) {
        int pos = -1;
        for (int i = 0; i < 3 && s != null; i++) {
            pos = s.indexOf('-', pos + 1);
            if (pos < 0) {
                break;
            }
        }
        StringBean bean = new StringBean();
        bean.setPos(pos);
        bean.setValue(pos < 0 ? s : s.substring(0, pos + 1));
        return bean;
    }
}
