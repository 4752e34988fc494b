/*
 * Static lookup table from an emoji shortcode to its name, category and image file name. The
 * static initializer fills one HashMap through the two add overloads before any call to getEmoji
 * can run. getEmoji is a single exact-match map lookup. add is private and is called only from the
 * initializer, so the table never changes afterward and is read-only to callers.
 */
package app.emoji.shortcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Table of the known :shortcode: emojis; the image is a file name without extension.
 */
public class EmojiShortcuts {

    /**
     * Immutable record of one entry; image differs from name when the shortcode is an alias.
     */
    public static class Emoji {
        public final String name;
        public final String category;
        public final String image;

        Emoji(String name, String category, String image) {
            this.name = name;
            this.category = category;
            this.image = image;
        }
    }

    private static final Map<String, Emoji> EMOJIS = new HashMap<>();

    static {
        add("smile", "people");
        add("smiley", "people");
        add("grin", "people");
        add("laughing", "people");
        add("wink", "people");
        add("blush", "people");
        add("neutral_face", "people");
        add("confused", "people");
        add("worried", "people");
        add("cry", "people");
        add("sunglasses", "people");
        add("thinking", "people");
        // Aliases reuse another emoji's image, so ":+1:" and ":thumbsup:" both resolve to the
        // thumbsup image file.
        add("+1", "people", "thumbsup");
        add("thumbsup", "people");
        add("-1", "people", "thumbsdown");
        add("thumbsdown", "people");
        add("clap", "people");
        add("wave", "people");
        add("ok_hand", "people");
        add("pray", "people");
        add("heart", "symbols");
        add("broken_heart", "symbols");
        add("warning", "symbols");
        add("no_entry", "symbols");
        add("x", "symbols");
        add("heavy_check_mark", "symbols");
        add("white_check_mark", "symbols");
        add("question", "symbols");
        add("exclamation", "symbols");
        add("information_source", "symbols");
        add("star", "nature");
        add("sunny", "nature");
        add("umbrella", "nature");
        add("snowflake", "nature");
        add("fire", "nature");
        add("hospital", "places");
        add("airplane", "places");
        add("ambulance", "places");
        add("pill", "objects");
        add("syringe", "objects");
        add("telephone", "objects");
        add("email", "objects");
        add("bulb", "objects");
    }

    /**
     * This is the common case, where the image file shares the shortcode's name.
     */
    private static void add(String name, String category) {
        add(name, category, name);
    }

    private static void add(String name, String category, String image) {
        // A repeated name would replace the earlier entry, because put overwrites.
        EMOJIS.put(name, new Emoji(name, category, image));
    }

    /**
     * @param shortcut the text between the colons, e.g. "smile"
     * @return the emoji, or null if the shortcut is unknown
     */
    public static Emoji getEmoji(String shortcut) {
        // The match is exact and case-sensitive, so "Smile" or " smile" returns null.
        return EMOJIS.get(shortcut);
    }
}
