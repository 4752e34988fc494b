/*
 * Checks the app's three flexmark inline extensions by rendering markdown to HTML with one
 * extension at a time, and checks how LibrarySearch splits an article into titled sections. Each
 * extension test builds a fresh parser and renderer through html, so one extension's syntax never
 * reaches another test's expected output.
 */
package com.belnonia.siaci.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnonia.siaci.services.LibrarySearch;
import com.vladsch.flexmark.Extension;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.markdown.ext.emoji.EmojiPlugin;
import app.dash.DashPlugin;
import app.kbd.KbdPlugin;

/** The medical library's markdown rules: the app's flexmark extensions and the split of an article into sections. */
public class LibraryMarkdownTest {

    private static String html(Extension extension, String markdown) {
        // The same one-element list goes to both builders, because a flexmark extension registers
        // its parsing and its rendering separately.
        List<Extension> extensions = Collections.singletonList(extension);
        return HtmlRenderer.builder().extensions(extensions).build().render(Parser.builder().extensions(extensions).build().parse(markdown));
    }

    @Test
    public void keysBetweenAtSignsBecomeKbdUnlessTheMarkersDoNotOpenAndClose() {
        assertEquals("<p>Press <kbd>Ctrl</kbd>+<kbd>C</kbd>, then call <kbd>15</kbd>.</p>\n",
                html(KbdPlugin.create(), "Press @Ctrl@+@C@, then call @15@."));
        // A lone @ with spaces around it, and an @ that never closes, both stay literal text.
        assertEquals("<p>a @ b @ and @open</p>\n", html(KbdPlugin.create(), "a @ b @ and @open"));
    }

    @Test
    public void runsOfTwoOrMoreDashesBecomeLabelsStyledByTheirLength() {
        // Per the expected output: two dashes give a plain lbl, three give lbl-success, four
        // lbl-warning and six lbl-danger, while a single dash or an unclosed run stays text.
        assertEquals("<p><lbl>a</lbl> <lbl class=\"lbl-success\">b</lbl> <lbl class=\"lbl-warning\">c</lbl> "
                        + "<lbl class=\"lbl-danger\">d</lbl> -e- --f</p>\n",
                html(DashPlugin.create(), "--a-- ---b--- ----c---- ------d------ -e- --f"));
    }

    @Test
    public void knownShortcodesBecomeEmojiImagesAndOtherColonsStayText() {
        // ":+1:" keeps its shortcode in the alt text but loads thumbsup.png, so the file name is
        // looked up. Unknown names, names with a space and colon-separated digits stay text.
        assertEquals("<p><img src=\"file:///android_asset/emoji/smile.png\" alt=\"emoji people:smile\" height=\"20\" width=\"20\" align=\"absmiddle\" /> "
                        + "<img src=\"file:///android_asset/emoji/thumbsup.png\" alt=\"emoji people:+1\" height=\"20\" width=\"20\" align=\"absmiddle\" /> "
                        + ":nope: :two words: at 12:30:45</p>\n",
                html(EmojiPlugin.create(), ":smile: :+1: :nope: :two words: at 12:30:45"));
    }

    @Test
    public void anArticleSplitsAtItsHighestHeadingsOutsideCodeFences() {
        List<String> sections = new ArrayList<>();
        String article = "Intro :pill:\n\n## Symptoms\nFever\n### Severe forms\nConfusion\n```\n## not a heading\n```\n## Treatment ##\nRest";
        for (LibrarySearch.LibraryItem item : new LibrarySearch().search(article)) sections.add(item.getTitle() + "|" + item.getContent());
        // The lead paragraph becomes a section with an empty title. The h3 and the fenced "##"
        // line stay inside the Symptoms content, and the closing "##" markers are dropped from the
        // Treatment title.
        assertEquals(List.of("|Intro :pill:", "Symptoms|Fever\n### Severe forms\nConfusion\n```\n## not a heading\n```", "Treatment|Rest"), sections);

        // Here h3 is the highest level, and the blank line before it yields no section of its own,
        // so one section results.
        assertEquals(1, new LibrarySearch().search("\n### Only\ntext").size());
        // Null input yields an empty list rather than an exception.
        assertTrue(new LibrarySearch().search(null).isEmpty());
    }
}
