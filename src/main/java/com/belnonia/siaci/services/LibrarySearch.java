/*
 * Turns a markdown string into LibraryItem sections in two passes over the same lines. The first
 * pass finds the smallest heading depth outside fences, and the second cuts the text at headings
 * of exactly that depth. Both passes track the fence state, so lines inside code blocks never
 * start a section. addItem closes each section and drops an empty untitled one.
 */
package com.belnonia.siaci.services;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a medical library article (markdown) into titled sections.
 */
public class LibrarySearch {

    /**
     * ATX heading: 1 to 6 '#', then the title; closing '#' are dropped.
     */
    private static final Pattern HEADING = Pattern.compile("^ {0,3}(#{1,6})(?:[ \\t]+(.*?))?(?:[ \\t]+#+)?[ \\t]*$");

    /**
     * One section: the heading text (empty for the text before the first heading) and the markdown
     * below it.
     */
    public static class LibraryItem {
        private final String title;
        private final String content;

        public LibraryItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Sections start at the headings of the highest level found in the text; lower-level headings
     * stay in the content. Headings inside fenced code blocks are ignored, and an empty untitled
     * preamble is left out.
     *
     * @param markdown the article, may be null
     * @return the sections in text order
     */
    public ArrayList<LibraryItem> search(String markdown) {
        ArrayList<LibraryItem> items = new ArrayList<>();
        if (markdown == null) {
            return items;
        }
        // Splitting on \r?\n accepts both line endings; the -1 limit keeps trailing empty lines,
        // which addItem later trims away.
        String[] lines = markdown.split("\r?\n", -1);

        // 7 is deeper than any heading, so text with no heading keeps this value, no line matches
        // it, and the whole text becomes one untitled section.
        int sectionLevel = 7;
        boolean inFence = false;
        for (String line : lines) {
            if (isFence(line)) {
                inFence = !inFence;
            } else if (!inFence) {
                // A run of '#' must be followed by a space, a tab or the line end, so "#tag" is
                // not a heading, and a run of more than six '#' never matches.
                Matcher matcher = HEADING.matcher(line);
                if (matcher.matches()) {
                    // For example, headings "## A" and "# B" give level 1, so "## A" stays inside
                    // the content of its section.
                    sectionLevel = Math.min(sectionLevel, matcher.group(1).length());
                }
            }
        }

        String title = "";
        StringBuilder content = new StringBuilder();
        inFence = false;
        for (String line : lines) {
            Matcher matcher = HEADING.matcher(line);
            if (isFence(line)) {
                inFence = !inFence;
            } else if (!inFence && matcher.matches() && matcher.group(1).length() == sectionLevel) {
                addItem(items, title, content);
                // A bare "#" has no text group and gives an empty title; group 2 stops before any
                // closing run of '#'.
                title = matcher.group(2) != null ? matcher.group(2).trim() : "";
                content.setLength(0);
                continue;
            }
            // Fence lines also fall through to here, so code blocks keep their fence markers in
            // the content.
            content.append(line).append('\n');
        }
        addItem(items, title, content);
        return items;
    }

    private static boolean isFence(String line) {
        // The line is trimmed first, so a fence counts at any indentation.
        String trimmed = line.trim();
        return trimmed.startsWith("```") || trimmed.startsWith("~~~");
    }

    private static void addItem(ArrayList<LibraryItem> items, String title, StringBuilder content) {
        String text = content.toString().trim();
        // For example, text before the first heading that holds only blank lines trims to empty
        // and is dropped, while a heading with no body is kept with empty content.
        if (!title.isEmpty() || !text.isEmpty()) {
            items.add(new LibraryItem(title, text));
        }
    }
}
