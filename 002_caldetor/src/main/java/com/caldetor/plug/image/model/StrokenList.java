/*
 * Keeps a page's strokes, making single add calls skip any stroke that contains finds already
 * held; add, addAll, clear and remove(index) each print a line to standard output.
 */
package com.caldetor.plug.image.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 处理StrokeList添加<br>
 * 针对Stroke中的Path相等来判断笔迹的数据数据是否重复，存在则返回false<br>
 */
public class StrokenList extends ArrayList<Stroke> {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean add(Stroke object) {
        System.out.println("####Stroke add");

        // Returns false and leaves the list unchanged on a duplicate.
        return contains(object) ? false : super.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends Stroke> collection) {
        System.out.println("####Stroke addAll");

        // Adds every element with no duplicate check.
        return super.addAll(collection);
    }

    /**
     * Two strokes count as equal when their path values are equal; with no path, they match when
     * both hold exactly 4 equal temp values.
     */
    @Override
    public boolean contains(Object object) {

        // Arguments must be Strokes; other types throw ClassCastException.
        Stroke s = (Stroke) object;

        if (s.getPath().size() > 0) {
            for (int i = 0; i < this.size(); i++) {
                if (this.get(i).getPath().size() > 0 && this.get(i).getPath().equals(s.getPath()))
                    return true;
            }
        } else if (s.gettemp().size() == 4) {
            for (int i = 0; i < this.size(); i++) {
                if (this.get(i).gettemp().size() == 4 && this.get(i).gettemp().equals(s.gettemp()))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void clear() {
        System.out.println("####Stroke clear");

        super.clear();
    }

    @Override
    public Stroke remove(int index) {
        System.out.println("####Stroke remove");

        return super.remove(index);
    }
}
