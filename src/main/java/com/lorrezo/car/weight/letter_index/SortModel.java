/*
 * Holds one row of the index list and computes its sort letter once, in the constructor.
 * firstLetter takes the first non-blank character and returns it uppercased when it is a Latin
 * letter. It special-cases one character, and otherwise encodes the character in GB2312 and looks
 * up the two-byte code in a table of range starts to pick an initial. Anything else falls back to
 * '#'.
 */
package com.lorrezo.car.weight.letter_index;

import java.io.UnsupportedEncodingException;

/**
 * 字母索引列表的一行：名称、首字母，品牌时还有 id 和 logo
 */
public class SortModel {
    /** GB2312 一级汉字按拼音排列，这里是每个首字母的第一个汉字的编码 */
    private static final int[] GB_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Parallel to GB_CODES: the letter at index i covers codes from GB_CODES[i] up to the next
     * start. Letters absent from this string are never produced for a Chinese character.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** 一级汉字的结束编码 */
    private static final int GB_END = 0xD7FA;

    private int id;
    private String name;
    private String img;
    private char sortLetter;

    public SortModel(int id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.sortLetter = firstLetter(name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public char getSortLetter() {
        return sortLetter;
    }

    /**
     * 名称的首字母（大写）：英文取首字母，常用汉字取拼音首字母，其余为 #
     */
    private static char firstLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        // Uppercasing puts 'b' and 'B' in the same section.
        char c = Character.toUpperCase(name.trim().charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        // 多音字：GB2312 把“重”排在 zhong，重庆读 chong
        if (c == '重') {
            return 'C';
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length == 2) {
                // Masking with 0xff undoes Java's signed bytes before the two bytes are joined,
                // high byte first, into one code.
                int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
                if (code < GB_END) {
                    // Scanning from the last range start downward returns the first start the code
                    // reaches, which is the range containing it. A code between GB_CODES[2] and
                    // GB_CODES[3] yields 'C'. Codes below GB_CODES[0] match nothing and fall
                    // through to '#'.
                    for (int i = GB_CODES.length - 1; i >= 0; i--) {
                        if (code >= GB_CODES[i]) {
                            return GB_LETTERS.charAt(i);
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // 没有 GB2312 编码时归入 #
        }
        return '#';
    }
}
