/*
 * Holds one track of the music catalogue: its file name, author, audio URL, image name and
 * category, all as public fields. Gson fills these fields by name from the bundled JSON, and the
 * pages and player read them back.
 */
package com.quavatra.peace.stressfree.first_fragment;

import java.io.Serializable;

/**
 * One track of goodnight_music_data. Serializable, as it travels in intents.
 */
public class MusicDataPojo implements Serializable {
    public String file_name;
    public String author;
    public String audio_url;
    public String image_name;
    /**
     * Compared with the MUSIC_CATEGORY constants by identity, which is how MusicTest picks the
     * tracks it expects on each category page.
     */
    public MUSIC_CATEGORY music_category;

    public MusicDataPojo() {
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public MUSIC_CATEGORY getMusic_category() {
        return music_category;
    }

    @Override
    public String toString() {
        // Each field is joined into the text as it is, so a field that was never set prints as
        // null.
        return "MusicDataPojo{file_name=" + file_name + ", author=" + author + ", audio_url=" + audio_url
                + ", image_name=" + image_name + ", music_category=" + music_category + "}";
    }
}
