package com.solvenix.memeopener.utils;

import java.util.List;

/**
 * Read access to a fixed list of beans, by position or by code.
 */
public abstract class AbstractDao<T extends AbstractBean> {
    private final List<T> list;

    public AbstractDao(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    public T findByIndex(int index) {
        return list.get(index);
    }

    /**
     * Returns null when no bean has this code.
     */
    public T findByKey(String key) {
        for (T bean : list) {
            if (key.equals(bean.code)) {
                return bean;
            }
        }
        return null;
    }
}
