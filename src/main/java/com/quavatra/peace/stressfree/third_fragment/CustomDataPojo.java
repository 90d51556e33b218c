package com.quavatra.peace.stressfree.third_fragment;

import java.io.Serializable;

/**
 * One sound of custom_music_data. The id is its index in that list, and two objects with the same
 * id are the same sound, so a mix read back from storage matches the catalogue's cards.
 */
public class CustomDataPojo implements Serializable {
    public int id;
    public String name;
    public String icon_name;
    public String audio_url;
    /**
     * From 0 to 1.
     */
    public float volume;

    public int getId() {
        return id;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomDataPojo && ((CustomDataPojo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
