import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Build tool, not part of the MIDlet: packs each src/main/texts/<code>.txt into the text resource
 * /res/<code> that LocalizedText.loadStrings reads.
 * <p>
 * Input: UTF-8 lines "id=text" with id 0 to 253; "#" starts a comment line, blank lines are
 * skipped. In the text, "\n" stands for a line break and "\\" for a backslash. Ids not listed get
 * an empty text.
 * <p>
 * Output: 255 big-endian shorts (LocaleConfig.textOffsets; text i runs from entry i to entry i + 1,
 * counted in chars), one short giving the size of the char array, then the texts as UTF-8.
 * The size written is larger than the text: the spare chars keep loadStrings' look-ahead past a
 * final '<' or '{' inside the array.
 * <p>
 * Usage: java TextPacker.java SOURCE_DIR OUTPUT_DIR
 */
public final class TextPacker {
    private static final int ENTRIES = 255;
    private static final int SPARE = 4;

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            throw new IllegalArgumentException("usage: TextPacker SOURCE_DIR OUTPUT_DIR");
        }
        File sourceDir = new File(args[0]);
        File outputDir = new File(args[1]);
        File[] files = sourceDir.listFiles();
        if (files == null) {
            throw new IOException("no such directory: " + sourceDir);
        }
        if (!outputDir.isDirectory() && !outputDir.mkdirs()) {
            throw new IOException("cannot create " + outputDir);
        }
        int count = 0;
        for (int f = 0; f < files.length; f++) {
            String name = files[f].getName();
            if (!name.endsWith(".txt")) {
                continue;
            }
            String code = name.substring(0, name.length() - 4);
            String[] texts = read(files[f]);
            byte[] packed = pack(texts, files[f].getPath());
            OutputStream out = new FileOutputStream(new File(outputDir, code));
            try {
                out.write(packed);
            } finally {
                out.close();
            }
            count++;
        }
        if (count == 0) {
            throw new IOException("no .txt files in " + sourceDir);
        }
        System.out.println("TextPacker: packed " + count + " text files into " + outputDir);
    }

    /** Returns the texts by id; ids without a line stay null. */
    static String[] read(File file) throws IOException {
        String[] texts = new String[ENTRIES - 1];
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (lineNumber == 1 && line.length() > 0 && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1);
                }
                if (line.trim().length() == 0 || line.charAt(0) == '#') {
                    continue;
                }
                int eq = line.indexOf('=');
                String where = file.getPath() + ":" + lineNumber;
                if (eq <= 0) {
                    throw new IOException(where + ": expected id=text");
                }
                int id;
                try {
                    id = Integer.parseInt(line.substring(0, eq).trim());
                } catch (NumberFormatException e) {
                    throw new IOException(where + ": bad id");
                }
                if (id < 0 || id >= texts.length) {
                    throw new IOException(where + ": id " + id + " outside 0 to " + (texts.length - 1));
                }
                if (texts[id] != null) {
                    throw new IOException(where + ": id " + id + " given twice");
                }
                texts[id] = unescape(line.substring(eq + 1), where);
            }
        } finally {
            reader.close();
        }
        return texts;
    }

    private static String unescape(String text, String where) throws IOException {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            if (i + 1 == text.length()) {
                throw new IOException(where + ": lone backslash at the end");
            }
            char next = text.charAt(++i);
            if (next == 'n') {
                out.append('\n');
            } else if (next == '\\') {
                out.append('\\');
            } else {
                throw new IOException(where + ": unknown escape \\" + next);
            }
        }
        return out.toString();
    }

    static byte[] pack(String[] texts, String name) throws IOException {
        StringBuffer all = new StringBuffer();
        short[] offsets = new short[ENTRIES];
        for (int id = 0; id < texts.length; id++) {
            if (texts[id] != null) {
                all.append(texts[id]);
            }
            // entry id + 1 ends text id and starts text id + 1
            offsets[id + 1] = toShort(all.length(), name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < ENTRIES; i++) {
            out.writeShort(offsets[i]);
        }
        out.writeShort(toShort(all.length() + SPARE, name));
        out.write(all.toString().getBytes("UTF-8"));
        out.flush();
        return bytes.toByteArray();
    }

    private static short toShort(int value, String name) throws IOException {
        if (value > Short.MAX_VALUE) {
            throw new IOException(name + ": texts exceed " + Short.MAX_VALUE + " chars");
        }
        return (short) value;
    }
}
