/*
 * Keeps strokes removed from a page, with a flag telling whether the latest add was a bulk addAll
 * or a single add.
 */
package com.caldetor.plug.image.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 用于存储Page中的被删除的笔迹数据<br>
 */
public class DeleteCacheList extends ArrayList<Stroke> {

    private static final long serialVersionUID = 1L;
    /**
     * True after addAll, false after add(Stroke); add at an index and clear leave it unchanged.
     */
    private boolean cleanall;

    @Override
    public void add(int location, Stroke object) {
        super.add(location, object);
    }

    @Override
    public boolean add(Stroke object) {
        setCleanallTag(false);

        return super.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends Stroke> collection) {
        setCleanallTag(true);

        return super.addAll(collection);
    }
    @Override
    public void clear(){
        super.clear();
    }
    public boolean getCleanallTag() {
        return cleanall;
    }

    public void setCleanallTag(boolean cleanall){
        this.cleanall = cleanall;
    }

}
