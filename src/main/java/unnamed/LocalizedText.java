/*
 * Holds the loaded locale text and provides lookup, drawing, wrapping, formatting and markup
 * handling over it, along with small image and icon caches. loadStrings must run first, because it
 * fills LocaleConfig.textOffsets and the shared char array that every text method indexes by id.
 * wrapText and parseMarkup produce packed int and long arrays that drawWrappedLine and
 * drawMarkedLine read, so the packing formats must stay in step on both sides. Markup uses
 * single-letter tags such as "<b>" closed by "</b>"; the tags stay inside the text and are skipped
 * when measuring and drawing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All loaded text lives in one char array. A text id selects a range through
 * LocaleConfig.textOffsets: entry id is the start offset and entry id + 1 is the end, so ids run up
 * to textOffsets.length - 2.
 */
public final class LocalizedText {
    /**
     * Stays null until loadStrings runs. Until then getString returns a "Missing" placeholder,
     * while the other readers index the array directly.
     */
    private static char[] textChars;
    /**
     * Two slots used by getCachedImage: image 43 goes in slot 0 and any other id in slot 1, which
     * keeps whichever other id was loaded first.
     */
    private static Image[] cachedImages;
    public static final int[] threeSteps;
    public static final int[] sixSteps;
    public static final int[] tenSteps;
    public static final byte[] firstBytePair;
    public static short[] firstShortPair;
    public static final byte[] byteTriple;
    public static final byte[] secondBytePair;
    public static final byte[] thirdBytePair;
    public static final byte[] fourthBytePair;
    public static short[] secondShortPair;
    public static short[] thirdShortPair;
    public static short[] fourthShortPair;
    public static short[] shortTriple;
    public static String localeName;
    private static Image[] iconCache;

    static {
        textChars = null;
        cachedImages = new Image[2];
        threeSteps = new int[]{2, 1, 0};
        sixSteps = new int[]{5, 3, 2, 1, 1, 0};
        tenSteps = new int[]{9, 6, 4, 3, 2, 2, 1, 1, 1, 0};
        Font.getFont(0, 1, 16);
        Font.getFont(0, 0, 16);
        Font.getFont(0, 1, 8);
        Font.getFont(0, 1, 0);
        Font.getFont(0, 0, 8);
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 0);
        firstBytePair = new byte[]{1, 2};
        firstShortPair = new short[]{(short) 132, (short) 247};
        byteTriple = new byte[]{0, 1, 2};
        secondBytePair = new byte[]{0, 1};
        thirdBytePair = new byte[]{1, 0};
        fourthBytePair = new byte[]{0, 1};
        secondShortPair = new short[]{(short) 35, (short) 50};
        thirdShortPair = new short[]{(short) 250, (short) 142};
        fourthShortPair = new short[]{(short) 203, (short) 202};
        shortTriple = new short[]{(short) 200, (short) 199, (short) 201};
        // Default locale name; loadStrings replaces it with the name it is given.
        localeName = "en-GB";
        // Indexed by the icon id chosen in getIcon, whose largest value is 14, so sixteen slots
        // are enough.
        iconCache = new Image[16];
    }

    /**
     * Loads "/<id>.png" from the application resources. Any failure, including a missing file,
     * yields null, which callers must be ready to handle.
     */
    public static Image loadImage(short imageId) {
        try {
            return Image.createImage("/" + imageId + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resource layout: one big-endian short per text offset, then a short giving the char count,
     * then the text as UTF-8. localeName keeps the requested name even when the en-GB file is read
     * instead.
     */
    public final void loadStrings(String locale) throws IOException {
        localeName = locale;
        InputStream resourceAsStream = getClass().getResourceAsStream(new StringBuffer().append("/res/").append(locale).toString());
        if (resourceAsStream == null) {
            resourceAsStream = getClass().getResourceAsStream("/res/en-GB");
        }
        DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
        // The header must hold exactly as many shorts as LocaleConfig.textOffsets has entries,
        // because the array length decides how many are read.
        for (int i = 0; i < LocaleConfig.textOffsets.length; i++) {
            LocaleConfig.textOffsets[i] = dataInputStream.readShort();
        }
        textChars = new char[dataInputStream.readShort()];
        // DataInputStream does not read ahead, so after the header the raw stream sits exactly at
        // the UTF-8 text and the reader can start from there.
        InputStreamReader inputStreamReader = new InputStreamReader(resourceAsStream, "UTF-8");
        int offset = 0;
        // Reads until the reader reports end of stream or the array is full. The final -1 is added
        // to offset, but offset is not used after that.
        while (true) {
            int read = inputStreamReader.read(textChars, offset, textChars.length - offset);
            offset += read;
            if (read < 0 || offset == textChars.length) {
                try {
                    dataInputStream.close();
                    resourceAsStream.close();
                    inputStreamReader.close();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    public static int getFontHeight(Font font) {
        return font.getHeight();
    }

    public static final void drawText(short textId, Graphics graphics, int x, int y) {
        short start = LocaleConfig.textOffsets[textId];
        short end = LocaleConfig.textOffsets[textId + 1];
        // Anchor 17 is TOP|HCENTER, so x is the horizontal centre of the drawn text.
        graphics.drawChars(textChars, start, end - start, x, y, 17);
    }

    public static final void drawTruncatedText(short textId, Graphics graphics, int x, int y, int anchor, Font font, int maxWidth) {
        int index = textId;
        // An id of -1 draws nothing, and so does a maxWidth of zero or less.
        if (textId != -1) {
            int start = LocaleConfig.textOffsets[index];
            int end = LocaleConfig.textOffsets[index + 1];
            if (index >= 0 && maxWidth > 0) {
                if (font.charsWidth(textChars, start, end - start) <= maxWidth) {
                    graphics.drawChars(textChars, start, end - start, x, y, anchor);
                    return;
                }
                // Room for "..." is reserved first; if the ellipsis alone fills maxWidth, nothing
                // is drawn.
                int ellipsisWidth = font.stringWidth("...");
                int available = maxWidth - ellipsisWidth;
                if (available <= 0) {
                    return;
                }
                int count = 0;
                // count grows until the prefix is wider than available, so fitting = count - 1 is
                // the longest prefix that fits. With 8-pixel chars and available 30, count reaches
                // 4 (32 pixels) and 3 chars are drawn. The loop stays inside the text because the
                // whole text is already wider than maxWidth.
                while (font.charsWidth(textChars, start, count) <= available) {
                    count++;
                }
                int fitting = count - 1;
                if (fitting < 0) {
                    return;
                }
                // Only left, right and horizontally centred anchors draw anything. With a left
                // anchor the ellipsis follows the text; with a right anchor the ellipsis ends at x
                // and the text ends just before it.
                if ((anchor & 4) == 4) {
                    graphics.drawChars(textChars, start, fitting, x, y, anchor);
                    graphics.drawString("...", x + font.charsWidth(textChars, start, fitting), y, anchor);
                } else if ((anchor & 8) == 8) {
                    graphics.drawString("...", x, y, anchor);
                    graphics.drawChars(textChars, start, fitting, x - font.stringWidth("..."), y, anchor);
                } else if ((anchor & 1) == 1) {
                    int textX = x - (font.stringWidth("...") / 2);
                    graphics.drawChars(textChars, start, fitting, textX, y, anchor);
                    graphics.drawString("...", textX + (font.charsWidth(textChars, start, fitting) / 2) + (ellipsisWidth / 2), y, anchor);
                }
            }
        }
    }

    public static final String getString(short textId) {
        if (textChars != null) {
            short start = LocaleConfig.textOffsets[textId];
            short end = LocaleConfig.textOffsets[textId + 1];
            return new String(textChars, start, end - start);
        }
        // Without loaded text the placeholder shows the id, e.g. "Missing 84".
        return new StringBuffer().append("Missing ").append((int) textId).toString();
    }

    /**
     * Splits a text into lines no wider than maxWidth; each entry packs start << 16 | length.
     */
    public static final int[] wrapText(short textId, int maxWidth, Font font, boolean markup) {
        int pos = LocaleConfig.textOffsets[textId];
        short end = LocaleConfig.textOffsets[textId + 1];
        char[] chars = textChars;
        // The first capacity guess is the unwrapped width divided by maxWidth, which can be zero.
        // appendLineRange grows the array as needed, and the result is trimmed to lineCount at the
        // end.
        int[] lines = new int[(font.charsWidth(chars, pos, end - pos) / maxWidth)];
        int lineWidth = 0;
        int lineStart = pos;
        int lineLength = 0;
        int lineCount = 0;
        boolean sawSpace = false;
        int tagEnd = -1;
        char style = 0;
        Font boldFont = font;
        Font italicFont = font;
        if (markup) {
            boldFont = Font.getFont(font.getFace(), font.getStyle() | 1, font.getSize());
            italicFont = Font.getFont(font.getFace(), font.getStyle() | 2, font.getSize());
        }
        // Example starting at offset 0: for "ab cd ef" with 6-pixel chars and maxWidth 30, the
        // space at index 5 overflows and gives line (0, 6) "ab cd ". The final 'f' then closes
        // line (6, 2) "ef", so the packed entries are 6 and 6 << 16 | 2.
        for (; pos < end; pos++) {
            if (markup) {
                // An opening tag is three chars. Its letter becomes the style, its chars count
                // toward lineLength but not toward width, and tagEnd marks the first char after
                // it.
                if (chars[pos] == '<' && chars[pos + 2] == '>') {
                    style = chars[pos + 1];
                    pos += 2;
                    lineLength += 3;
                    tagEnd = pos + 1;
                    continue;
                }
                // A closing tag is four chars and resets the style. When it ends the text, the
                // current line is flushed here, because the loop then stops without reaching the
                // final-char branch.
                if (chars[pos] == '<' && chars[pos + 1] == '/' && chars[pos + 3] == '>') {
                    style = 0;
                    pos += 3;
                    lineLength += 4;
                    if (pos == end - 1) {
                        lines = appendLineRange(lines, lineStart, (pos - lineStart) + 1, lineCount);
                        lineStart = pos + 1;
                        lineLength = 0;
                        lineWidth = 0;
                        sawSpace = false;
                        lineCount++;
                    }
                    continue;
                }
            }
            int charWidth;
            if (markup) {
                if (style == 'b') {
                    charWidth = boldFont.charWidth(chars[pos]);
                } else if (style == 'i') {
                    charWidth = italicFont.charWidth(chars[pos]);
                } else {
                    charWidth = font.charWidth(chars[pos]);
                }
            } else {
                charWidth = font.charWidth(chars[pos]);
            }
            // A newline ends the line without including itself, and the next line starts right
            // after it.
            if (chars[pos] == '\n') {
                lines = appendLineRange(lines, lineStart, pos - lineStart, lineCount);
                lineStart = pos + 1;
                lineLength = 0;
                lineWidth = 0;
                sawSpace = false;
                lineCount++;
            } else if (lineWidth + charWidth <= maxWidth && pos != end - 1) {
                if (chars[pos] == ' ') {
                    lineLength = (pos - lineStart) + 1;
                    sawSpace = true;
                } else if (!sawSpace) {
                    lineLength = (pos - lineStart) + 1;
                }
                lineWidth += charWidth;
            } else {
                // Reached on overflow or on the last char. The line takes everything if that char
                // still fits, or takes the char itself if it is a space.
                if (lineWidth + charWidth <= maxWidth) {
                    lineLength = (pos - lineStart) + 1;
                }
                if (lineWidth <= maxWidth && chars[pos] == ' ') {
                    lineLength = (pos - lineStart) + 1;
                }
                // If the break falls right after an opening tag, the tag moves to the next line so
                // it is not left stranded at the end of this one.
                if (tagEnd == lineStart + lineLength) {
                    lineLength -= 3;
                }
                lines = appendLineRange(lines, lineStart, lineLength, lineCount);
                // When the last char itself overflows, the rest after the break is emitted at once
                // as a final line.
                if (pos == end - 1 && lineWidth + charWidth > maxWidth) {
                    lineCount++;
                    lineStart += lineLength;
                    lineLength = (pos - lineStart) + 1;
                    lines = appendLineRange(lines, lineStart, lineLength, lineCount);
                }
                lineStart += lineLength;
                // The chars from the new lineStart through pos carry over into the next line.
                // Their leading spaces are dropped and their width is measured again below.
                lineLength = (pos - lineStart) + 1;
                // skip leading spaces of the next line
                for (int scan = lineStart; scan < lineStart + lineLength && chars[scan] == ' '; lineStart++, scan++) {
                }
                lineWidth = 0;
                boolean outsideTag = true;
                // Chars from '<' through '>' are left out of the width, and every carried char is
                // measured in the current style.
                for (int k = lineStart; k < lineStart + lineLength; k++) {
                    if (chars[k] == '<') {
                        outsideTag = false;
                    } else if (chars[k] == '>') {
                        outsideTag = true;
                        continue;
                    }
                    if (outsideTag) {
                        int tagCharWidth;
                        if (style == 'b') {
                            tagCharWidth = boldFont.charWidth(chars[k]);
                        } else if (style == 'i') {
                            tagCharWidth = italicFont.charWidth(chars[k]);
                        } else {
                            tagCharWidth = font.charWidth(chars[k]);
                        }
                        lineWidth += tagCharWidth;
                    }
                }
                sawSpace = false;
                lineCount++;
            }
        }
        if (lineCount == lines.length) {
            return lines;
        }
        int[] trimmed = new int[lineCount];
        System.arraycopy(lines, 0, trimmed, 0, trimmed.length);
        return trimmed;
    }

    private static int[] appendLineRange(int[] lines, int start, int length, int index) {
        int[] result = lines;
        // The array grows by five slots only when index equals its length, so callers must append
        // in order without gaps.
        if (index == result.length) {
            int[] grown = new int[result.length + 5];
            System.arraycopy(result, 0, grown, 0, result.length);
            result = grown;
        }
        // Start goes in the upper 16 bits and length in the lower 16, matching the unpacking in
        // drawWrappedLine and drawMarkedLine.
        result[index] = (start << 16) | length;
        return result;
    }

    public static final void drawWrappedLine(Graphics graphics, int x, int y, int anchor, int[] lines, int line) {
        graphics.drawChars(textChars, lines[line] >> 16, lines[line] & 65535, x, y, anchor);
    }

    public static final void drawChars(char[] chars, int length, Graphics graphics, int x, int y, int anchor) {
        graphics.drawChars(chars, 0, length, x, y, anchor);
    }

    public static final Image getCachedImage(short imageId) {
        int slot;
        if (imageId == 43) {
            slot = 0;
        } else {
            slot = 1;
        }
        if (cachedImages[slot] == null) {
            cachedImages[slot] = loadImage(imageId);
        }
        return cachedImages[slot];
    }

    public static final Image getIcon(short type) {
        int iconId;
        // Several type codes share one icon id, and any unlisted type falls back to icon 2. Each
        // icon is loaded once and then kept in iconCache.
        if (type == 2 || type == 7) {
            iconId = 3;
        } else if (type == 3 || type == 4) {
            iconId = 4;
        } else if (type == 5) {
            iconId = 6;
        } else if (type == 10) {
            iconId = 11;
        } else if (type == 9 || type == 11) {
            iconId = 10;
        } else if (type == 13 || type == 12) {
            iconId = 14;
        } else if (type == 0 || type == 8) {
            iconId = 9;
        } else {
            iconId = 2;
        }
        if (iconCache[iconId] == null) {
            iconCache[iconId] = loadImage((short) iconId);
        }
        return iconCache[iconId];
    }

    public static final short mapToIconIndex(short type) {
        int index;
        // Returns an index only and loads nothing; types 0 and 14, and any unlisted type, give 30.
        if (type == 0 || type == 14) {
            index = 30;
        } else if (type == 6) {
            index = 23;
        } else if (type == 1) {
            index = 25;
        } else if (type == 7) {
            index = 29;
        } else if (type == 5) {
            index = 22;
        } else if (type == 3) {
            index = 21;
        } else if (type == 4) {
            index = 24;
        } else if (type == 2) {
            index = 28;
        } else if (type == 13) {
            index = 26;
        } else if (type == 12) {
            index = 27;
        } else {
            index = 30;
        }
        return (short) index;
    }

    public static int getTextWidth(short textId, Font font) {
        // Negative ids measure as zero width.
        if (textId >= 0) {
            return font.charsWidth(textChars, LocaleConfig.textOffsets[textId], LocaleConfig.textOffsets[textId + 1] - LocaleConfig.textOffsets[textId]);
        }
        return 0;
    }

    public static final void drawPlainString(String text, Graphics graphics, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor);
    }

    public static String formatString(short textId, String arg) {
        return formatArgs(textId, new String[]{arg});
    }

    public static String formatString(short textId, String first, String second) {
        return formatArgs(textId, new String[]{first, second});
    }

    /**
     * Walks the text and replaces each "{n}" with args[n]. n must be a single decimal digit below
     * args.length, since Character.digit returns -1 for a non-digit. For example, "Hi {0} and {1}"
     * with "A" and "B" gives "Hi A and B".
     */
    private static String formatArgs(short textId, String[] args) {
        StringBuffer stringBuffer = new StringBuffer();
        for (short pos = LocaleConfig.textOffsets[textId]; pos < LocaleConfig.textOffsets[textId + 1]; pos = (short) (pos + 1)) {
            if (textChars[pos] == '{' && textChars[pos + 2] == '}') {
                stringBuffer.append(args[Character.digit(textChars[pos + 1], 10)]);
                pos = (short) (pos + 2);
            } else {
                stringBuffer.append(textChars[pos]);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Finds tagged spans; each entry packs start << 24 | length << 8 | style (1 link, 2 bold, 3 italic).
     */
    public static final long[] parseMarkup(short textId) {
        int tagStart = -1;
        int style = 0;
        int count = 0;
        int pos = LocaleConfig.textOffsets[textId];
        short end = LocaleConfig.textOffsets[textId + 1];
        long[] spans = new long[5];
        while (pos < end) {
            // Only unnested spans are found, because while a span is open a further opening tag is
            // not recognized, and an unknown letter gives style 0. For example, "<b>hi</b>"
            // starting at offset 100 yields start 103, length 2 and style 2, packed as 103 << 24 |
            // 2 << 8 | 2.
            if (tagStart == -1 && textChars[pos] == '<' && textChars[pos + 2] == '>') {
                if (textChars[pos + 1] == 'a') {
                    style = 1;
                } else if (textChars[pos + 1] == 'b') {
                    style = 2;
                } else if (textChars[pos + 1] == 'i') {
                    style = 3;
                }
                tagStart = pos + 3;
                pos += 3;
            } else if (tagStart != -1 && textChars[pos] == '<' && textChars[pos + 1] == '/' && textChars[pos + 3] == '>') {
                // The span array starts with five slots, grows one slot at a time, and is trimmed
                // to count at the end.
                if (count == spans.length) {
                    long[] grown = new long[spans.length + 1];
                    System.arraycopy(spans, 0, grown, 0, spans.length);
                    spans = grown;
                }
                spans[count] = (((long) tagStart) << 24) | (((long) (pos - tagStart)) << 8) | ((long) style);
                tagStart = -1;
                style = 0;
                pos += 4;
                count++;
            }
            pos++;
        }
        if (count == spans.length) {
            return spans;
        }
        long[] trimmed = new long[count];
        System.arraycopy(spans, 0, trimmed, 0, trimmed.length);
        return trimmed;
    }

    public static final void drawMarkedLine(Graphics graphics, int x, int y, int anchor, int[] lines, int line, long[] spans) {
        Font font = graphics.getFont();
        Font boldFont = Font.getFont(font.getFace(), font.getStyle() | 1, font.getSize());
        Font italicFont = Font.getFont(font.getFace(), font.getStyle() | 2, font.getSize());
        int lineStart = lines[line] >> 16;
        int lineLength = lines[line] & 65535;
        boolean overlaps = false;
        boolean hasLink = false;
        int openedTags = 0;
        int closedTags = 0;
        int linkIndex = -1;
        int style = 0;
        // Scans the spans to find any that start or end strictly inside this line, or cover it
        // entirely. Along the way it counts the tags inside the line for centring and takes the
        // style of a span that began before the line.
        for (int s = 0; s < spans.length; s++) {
            int spanStart = (int) ((spans[s] >> 24) & 65535);
            int spanLength = (int) ((spans[s] >> 8) & 65535);
            int spanStyle = (int) (spans[s] & 255);
            // linkIndex starts at -1 and is raised for each link span scanned until one touches
            // this line, that one included.
            if (spanStyle == 1 && !hasLink) {
                linkIndex++;
            }
            // Spans are in text order, so once one starts past the line end with no overlap found
            // yet, no later span can overlap.
            if (spanStart > lineStart + lineLength && !overlaps) {
                break;
            }
            if (spanStart > lineStart && spanStart < lineStart + lineLength) {
                overlaps = true;
                openedTags++;
                if (spanStyle == 1) {
                    hasLink = true;
                }
            }
            if (spanStart + spanLength > lineStart && spanStart + spanLength < lineStart + lineLength) {
                overlaps = true;
                closedTags++;
                if (spanStyle == 1) {
                    hasLink = true;
                }
                if (spanStart < lineStart) {
                    style = spanStyle;
                }
            }
            if (spanStart < lineStart && spanStart + spanLength > lineStart + lineLength) {
                style = spanStyle;
                overlaps = true;
                break;
            }
        }
        // With no overlap, the line is drawn in one call as plain text.
        if (overlaps) {
            boolean firstLink = true;
            if (!(style == 0)) {
                firstLink = false;
            }
            if ((anchor & 1) != 0) {
                // For centred anchors, the left edge is computed from the raw width including tag
                // chars, and then half of each tag's width is added back. A tag like "<x>" is
                // estimated as two '<' plus 'a', and a closing tag as that plus '/'. Drawing then
                // continues left-anchored.
                x = (x - (font.stringWidth(new String(textChars, lineStart, lineLength)) / 2)) + ((openedTags * ((2 * font.charWidth('<')) + font.charWidth('a'))) / 2) + ((closedTags * ((2 * font.charWidth('<')) + font.charWidth('a') + font.charWidth('/'))) / 2);
                anchor = (anchor & -2) | 4;
            }
            int pos = lineStart;
            while (pos < lineStart + lineLength) {
                // A space in the line's last position is not drawn, and drawing stops there.
                if (pos == lineStart + lineLength - 1 && textChars[pos] == " ".charAt(0)) {
                    return;
                }
                if (textChars[pos] == '<' && textChars[pos + 2] == '>') {
                    if (textChars[pos + 1] == 'a') {
                        style = 1;
                        if (!firstLink) {
                            linkIndex++;
                        } else {
                            firstLink = false;
                        }
                    } else if (textChars[pos + 1] == 'b') {
                        style = 2;
                    } else if (textChars[pos + 1] == 'i') {
                        style = 3;
                    }
                    pos += 3;
                } else if (textChars[pos] == '<' && textChars[pos + 1] == '/' && textChars[pos + 3] == '>') {
                    style = 0;
                    pos += 4;
                }
                if (pos >= lineStart + lineLength) {
                    return;
                }
                // Link chars use a separate colour and are underlined just below the baseline only
                // while linkIndex is still -1.
                if (style == 1) {
                    graphics.setColor(5737437);
                    if (linkIndex == -1) {
                        graphics.setFont(font);
                        graphics.drawLine(x, y + font.getBaselinePosition() + 1, x + font.charWidth(textChars[pos]), y + font.getBaselinePosition() + 1);
                    } else {
                        graphics.setFont(font);
                    }
                } else if (style == 2) {
                    graphics.setFont(boldFont);
                } else if (style == 3) {
                    graphics.setFont(italicFont);
                }
                graphics.drawChar(textChars[pos], x, y, anchor);
                x += graphics.getFont().charWidth(textChars[pos]);
                // Font and colour are reset after every char, so each char starts from the base
                // font and black.
                graphics.setFont(font);
                graphics.setColor(0);
                pos++;
            }
            return;
        }
        drawWrappedLine(graphics, x, y, anchor, lines, line);
    }
}
