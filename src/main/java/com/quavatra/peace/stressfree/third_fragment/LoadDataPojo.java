/*
 * Holds a key, a name and a list of CustomDataPojo entries, all set once in the constructor; the
 * list getter returns the same list object the constructor was given.
 */
package com.quavatra.peace.stressfree.third_fragment;

import java.util.List;

public class LoadDataPojo {
    private String key;
    private String name;
    private List<CustomDataPojo> customDataPojoList;


    public LoadDataPojo(String key, String name, List<CustomDataPojo> customDataPojoList) {
        this.key = key;
        this.name = name;
        this.customDataPojoList = customDataPojoList;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<CustomDataPojo> getCustomDataPojoArrayList() {
        return customDataPojoList;
    }

}
