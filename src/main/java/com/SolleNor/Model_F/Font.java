package com.SolleNor.Model_F;

/**
 * A font from the settings: its shown name and its file in assets.
 */
public class Font {
    private final String name;
    private final String file;

    public Font(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }
}
