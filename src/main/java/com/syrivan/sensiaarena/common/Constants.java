/*
 * Holds app-wide constants that other code reads by name: screen identifiers whose values end in
 * Activity, Intent extra keys, integer codes for colors, shapes, remarks, summaries and music
 * library kinds, language codes, debug switches, and three enums for footer tabs and design types.
 * Nothing here is computed, so each value is a shared key that must match wherever it is written
 * and read. The static final primitives and String literals are compile-time constants, so javac
 * copies them into every class that reads them, and changing one takes effect only in readers that
 * are recompiled.
 */
package com.syrivan.sensiaarena.common;

/**
 * 固定値を表現するクラス.
 */
public class Constants {
    public static final String DEVICE_FILTER_STRING = "Shower toilet";

    /**
     * Screen identifiers in the S and M groups carry no package-like prefix and consist only of a
     * code followed by Activity.
     */
    public static final String S001_ACTIVITY_ID = "S001Activity";
    public static final String S002_ACTIVITY_ID = "S002Activity";
    public static final String S003_ACTIVITY_ID = "S003Activity";
    public static final String S004_ACTIVITY_ID = "S004Activity";
    public static final String M000_ACTIVITY_ID = "M000Activity";
    public static final String M001_ACTIVITY_ID = "M001Activity";
    public static final String M002_ACTIVITY_ID = "M002Activity";
    /**
     * Each value in this group starts with nt., unlike the unprefixed IDs above, so S001Activity
     * and nt.NTS001Activity are different keys even though the trailing code matches.
     */
    public static final String NTR001_ACTIVITY_ID = "nt.NTR001Activity";
    public static final String NTR003_ACTIVITY_ID = "nt.NTR003Activity";
    public static final String NTR004_ACTIVITY_ID = "nt.NTR004Activity";
    public static final String NTR005_ACTIVITY_ID = "nt.NTR005Activity";
    public static final String NTR006_ACTIVITY_ID = "nt.NTR006Activity";
    public static final String NTR007_ACTIVITY_ID = "nt.NTR007Activity";
    public static final String NTP001_ACTIVITY_ID = "nt.NTP001Activity";
    public static final String NTP002_ACTIVITY_ID = "nt.NTP002Activity";
    public static final String NTP003_ACTIVITY_ID = "nt.NTP003Activity";
    public static final String NTP004_ACTIVITY_ID = "nt.NTP004Activity";
    public static final String NTS001_ACTIVITY_ID = "nt.NTS001Activity";
    public static final String NTS002_ACTIVITY_ID = "nt.NTS002Activity";
    public static final String NTS004_ACTIVITY_ID = "nt.NTS004Activity";
    /**
     * The sub-number after the underscore in the constant name is folded into the value: NTS002_2
     * becomes NTS0022 and NTS002_3 becomes NTS0023, followed by a word.
     */
    public static final String NTS002_2_USER_ACTIVITY_ID = "nt.NTS0022UserActivity";
    public static final String NTS002_3_DESIGN_ACTIVITY_ID = "nt.NTS0023DesignActivity";
    public static final String NTS003_ACTIVITY_ID = "nt.NTS003Activity";
    /**
     * Two detail screens share the NTS004 code and are told apart only by the words that follow it
     * in the value.
     */
    public static final String NTS004_PSD_ACTIVITY_ID = "nt.NTS004PowerSavingDetailActivity";
    public static final String NTS004_RRD_ACTIVITY_ID = "nt.NTS004RoomRefreshDetailActivity";

    /**
     * These five tabs carry no explicit value, so any code that stores ordinal() would change
     * meaning if the constants were reordered.
     */
    public enum REMOTE_FOOTER_TAB_TYPE { TOP, HEALTH, MUSIC, INFO, CONFIG; }
    /**
     * Design variants carry explicit int codes 0 to 2, so the code, not the ordinal, is the stable
     * value to store or compare; here the two happen to coincide.
     */
    public enum DESIGN_TYPE {
        UNKNOWN(0),
        TYPE_A(1),
        TYPE_B(2);

        /**
         * The constructor sets this for every constant, so the 0 initializer is never what
         * getIntValue returns except where the argument itself is 0.
         */
        private int mIntValue = 0;

        DESIGN_TYPE(int intValue) {
            this.mIntValue = intValue;
        }
        public int getIntValue() {
            return mIntValue;
        }

        /**
         * Reverse lookup from an int code that overloads, and does not replace, the
         * compiler-generated valueOf(String). It scans values() in declaration order and returns
         * the first match, so 2 yields TYPE_B.
         */
        public static DESIGN_TYPE valueOf(int value) {
            for (DESIGN_TYPE status : DESIGN_TYPE.values()) {
                if (status.getIntValue() == value) {
                    return status;
                }
            }
            // A code with no constant, such as 3 or -1, yields null rather than UNKNOWN, so
            // callers need a null check before using the result.
            return null;
        }
    }

    public static final int MESSAGE_BLUETOOTH_DISCONNECT   = 1000;

    public static final int REQUEST_CODE_ENABLE_BLUETOOTH   = 100;


    //debug
    public static boolean DEBUG_UI_CHECK = false;
    /**
     * Unlike DEBUG_LOG further down, these two switches are not final, so any code may change them
     * at runtime and readers see the current value instead of an inlined copy.
     */
    public static boolean DEBUG_UI_CHECK_SEATON = false;

    /**
     * Another group of unprefixed Activity identifiers in the same form as the S and M group.
     */
    public static final String A001_ACTIVITY_ID = "A001Activity";
    public static final String B001_ACTIVITY_ID = "B001Activity";
    public static final String P001_ACTIVITY_ID = "P001Activity";
    public static final String P002_ACTIVITY_ID = "P002Activity";
    public static final String P003_ACTIVITY_ID = "P003Activity";
    public static final String P004_ACTIVITY_ID = "P004Activity";
    public static final String Q001_ACTIVITY_ID = "Q001Activity";
    public static final String R001_ACTIVITY_ID = "R001Activity";
    public static final String R003_ACTIVITY_ID = "R003Activity";
    public static final String R004_ACTIVITY_ID = "R004Activity";
    public static final String R005_ACTIVITY_ID = "R005Activity";
    public static final String R006_ACTIVITY_ID = "R006Activity";
    public static final String R007_ACTIVITY_ID = "R007Activity";
    public static final String Z001_ACTIVITY_ID = "Z001Activity";
    public static final String Z002_ACTIVITY_ID = "Z002Activity";
    public static final String Z003_ACTIVITY_ID = "Z003Activity";
    public static final String Z004_ACTIVITY_ID = "Z004Activity";
    public static final String Z005_ACTIVITY_ID = "Z005Activity";

    /**
     * H1001.
     * */
    public static final String H1001_ACTIVITY_ID = "H1001Activity";
    /**
     * H1003.
     * */
    public static final String H1003_ACTIVITY_ID = "H1003Activity";
    /**
     * H1004.
     * */
    public static final String H1004_ACTIVITY_ID = "H1004Activity";
    /**
     * H1005.
     * */
    public static final String H1005_ACTIVITY_ID = "H1005Activity";
    /**
     * H2001.
     * */
    public static final String H2001_ACTIVITY_ID = "H2001Activity";
    /**
     * H2002.
     * */
    public static final String H2002_ACTIVITY_ID = "H2002Activity";
    /**
     * H2003.
     * */
    public static final String H2003_ACTIVITY_ID = "H2003Activity";
    /**
     * H2004.
     * */
    public static final String H2004_ACTIVITY_ID = "H2004Activity";
    /**
     * H2005.
     * */
    public static final String H2005_ACTIVITY_ID = "H2005Activity";
    /**
     * H2006.
     * */
    public static final String H2006_ACTIVITY_ID = "H2006Activity";
    /**
     * H3001.
     * */
    public static final String H3001_ACTIVITY_ID = "H3001Activity";
    /**
     * H3002.
     * */
    public static final String H3002_ACTIVITY_ID = "H3002Activity";
    /**
     * H4001.
     * */
    public static final String H4001_ACTIVITY_ID = "H4001Activity";
    /**
     * H4002.
     * */
    public static final String H4002_ACTIVITY_ID = "H4002Activity";
    /**
     * H4003.
     * */
    public static final String H4003_ACTIVITY_ID = "H4003Activity";
    /**
     * 端末NTH1001アクティビティ ID.
     */
    public static final String NTH1001_ACTIVITY_ID = "nt.NTH1001Activity";
    /** 端末NTH1003アクティビティ ID. */
    public static final String NTH1003_ACTIVITY_ID = "nt.NTH1003Activity";
    /** 端末NTH1004アクティビティ ID. */
    public static final String NTH1004_ACTIVITY_ID = "nt.NTH1004Activity";
    /** 端末NTH1005アクティビティ ID. */
    public static final String NTH1005_ACTIVITY_ID = "nt.NTH1005Activity";
    /** 端末NTH2001アクティビティ ID. */
    public static final String NTH2001_ACTIVITY_ID = "nt.NTH2001Activity";
    /** 端末NTH2002アクティビティ ID. */
    public static final String NTH2002_ACTIVITY_ID = "nt.NTH2002Activity";
    /** 端末NTH2003アクティビティ ID. */
    public static final String NTH2003_ACTIVITY_ID = "nt.NTH2003Activity";
    /** 端末NTH2004アクティビティ ID. */
    public static final String NTH2004_ACTIVITY_ID = "nt.NTH2004Activity";
    /** 端末NTH2005アクティビティ ID. */
    public static final String NTH2005_ACTIVITY_ID = "nt.NTH2005Activity";
    /** 端末NTH2006アクティビティ ID. */
    public static final String NTH2006_ACTIVITY_ID = "nt.NTH2006Activity";
    /** 端末NTH3001アクティビティ ID. */
    public static final String NTH3001_ACTIVITY_ID = "nt.NTH3001Activity";
    /** 端末NTH3002アクティビティ ID. */
    public static final String NTH3002_ACTIVITY_ID = "nt.NTH3002Activity";
    /** 端末NTH4001アクティビティ ID. */
    public static final String NTH4001_ACTIVITY_ID = "nt.NTH4001Activity";
    /** 端末NTH4002アクティビティ ID. */
    public static final String NTH4002_ACTIVITY_ID = "nt.NTH4002Activity";
    /** 端末NTH4003アクティビティ ID. */
    public static final String NTH4003_ACTIVITY_ID = "nt.NTH4003Activity";
    /** 端末NTQ001アクティビティ ID. */
    public static final String NTQ001_ACTIVITY_ID = "nt.NTQ001Activity";
    /** 端末NTZ000アクティビティ ID. */
    public static final String NTZ000_ACTIVITY_ID = "nt.NTZ000Activity";
    /** 端末NTZ001アクティビティ ID. */
    public static final String NTZ001_ACTIVITY_ID = "nt.NTZ001Activity";
    /** 端末NTZ002アクティビティ ID. */
    public static final String NTZ002_ACTIVITY_ID = "nt.NTZ002Activity";
    /** 端末NTZ003アクティビティ ID. */
    public static final String NTZ003_ACTIVITY_ID = "nt.NTZ003Activity";
    /** 端末NTZ004アクティビティ ID. */
    public static final String NTZ004_ACTIVITY_ID = "nt.NTZ004Activity";
    /** 端末NTZ005アクティビティ ID. */
    public static final String NTZ005_ACTIVITY_ID = "nt.NTZ005Activity";
    /** 端末NTD001アクティビティ ID. */
    public static final String NTD001_ACTIVITY_ID = "nt.NTD001Activity";
    /** 端末NTD002アクティビティ ID. */
    public static final String NTD002_ACTIVITY_ID = "nt.NTD002Activity";
    /** 端末NTD003アクティビティ ID. */
    public static final String NTD003_ACTIVITY_ID = "nt.NTD003Activity";
    /** 端末NTB001アクティビティ ID. */
    public static final String NTB001_ACTIVITY_ID = "nt.NTB001Activity";
    /**
     * デバッグログ出力可否.
     */
    public static final boolean DEBUG_LOG = false;
    /**
     * Default, English.
     *        en - English,  de - German,  fr - French,  zh - China
     */
    public static final String LANGUAGE_NAME_DEFAULT = "en";
    /**
     * Two-letter ISO 639-1 language codes. LANGUAGE_NAME_DEFAULT and LANGUAGE_NAME_ENGLISH share
     * the value en, so a comparison on the value alone cannot tell which constant produced it.
     */
    public static final String LANGUAGE_NAME_ENGLISH = "en";
    public static final String LANGUAGE_NAME_GERMAN = "de";
    public static final String LANGUAGE_NAME_FRENCH = "fr";
    public static final String LANGUAGE_NAME_CHINA = "zh";
    //画面間でデータを渡す場合に利用.
    public static final String EXTRA_YEAR = "EXTRA_YEAR";
    /**
     * Like EXTRA_YEAR, each key's value equals its constant name, so the keys stay distinct as
     * long as the names do. Sender and receiver must use the same constant.
     */
    public static final String EXTRA_MONTH = "EXTRA_MONTH";
    public static final String EXTRA_DATE = "EXTRA_DATE";
    public static final String EXTRA_H2002_DISPLAY_DATE = "EXTRA_H2002_DISPLAY_DATE";
    public static final String EXTRA_TIME = "EXTRA_TIME";
    public static final String EXTRA_MEMO = "EXTRA_MEMO";
    public static final String EXTRA_COLOR_TYPE = "EXTRA_COLOR_TYPE";
    public static final String EXTRA_SHAPE_TYPE = "EXTRA_SHAPE_TYPE";
    public static final String EXTRA_REMARK_TYPE = "EXTRA_REMARK_TYPE";
    public static final String EXTRA_USER_INDEX = "EXTRA_USER_INDEX";

    /**
     * Summary modes: 0 marks none chosen, while 1 and 2 mark the total and monthly modes.
     */
    public static final int SUMMARY_TYPE_UNKNOWN = 0;
    public static final int SUMMARY_TYPE_TOTAL = 1;
    public static final int SUMMARY_TYPE_MONTH = 2;

    //色の種別
    public static final int COLOR_TYPE_UNKNOWN = 0; // 未選択.
    /**
     * Color codes run from 1 to 6 after UNKNOWN at 0, and each trailing comment gives the label
     * that goes with the code.
     */
    public static final int COLOR_TYPE_LIGHT_BROWN = 1; // 黄色（トプトプソフト）
    public static final int COLOR_TYPE_DARK_BROWN = 2; // 茶色（トロトロ）
    public static final int COLOR_TYPE_BLACK = 3; // 黒色（ドロドロ）
    public static final int COLOR_TYPE_RED = 4;  // 赤色（レッドピース）
    public static final int COLOR_TYPE_WHITE = 5;  // 白色（白っぽい）
    public static final int COLOR_TYPE_OTHER = 6; // その他
    /**
     * One past the highest color code, so its 7 slots cover 0 through 6. An array sized by it can
     * be indexed directly by any code, and a value v is in range when 0 <= v < COLOR_TYPE_MAX.
     */
    public static final int COLOR_TYPE_MAX = 7;

    //便の形状の種別
    public static final int SHAPE_TYPE_UNKNOWN = 0; // 未選択
    /**
     * Shape codes run from 1 to 7, numbered as in the trailing comments, with 0 for not chosen.
     */
    public static final int SHAPE_TYPE_KOMARU = 1; // 1: 水分の少ないコロコロ便
    public static final int SHAPE_TYPE_KATTIN = 2; // 2: 丸ぼえ・カリカリ便
    public static final int SHAPE_TYPE_HIBY = 3; // 3: でこぼこ・ひびわれ便
    public static final int SHAPE_TYPE_IPPON = 4; // 4: つるんとぼこみち・ないりょう便
    public static final int SHAPE_TYPE_HUNYAO = 5; // 5: やわらかーい・フニャオン便
    public static final int SHAPE_TYPE_DORO = 6; // 6: ぶりぶり・どろどろ便
    public static final int SHAPE_TYPE_YURUO = 7; // 7: ぜんぶまとまっちゃった・ゆるゆる便
    /**
     * Same pattern as the color bound: 8 is one past SHAPE_TYPE_YURUO at 7, so codes 0 to 7 are in
     * range.
     */
    public static final int SHAPE_TYPE_MAX = 8;

    /**
     * Remark codes use 0 for not chosen and 1 to 5 for the options.
     */
    public static final int REMARK_TYPE_UNKNOWN = 0; //未選択
    public static final int REMARK_TYPE_KAIBEN = 1; //快便
    public static final int REMARK_TYPE_FUTSUU = 2; //ふつう
    public static final int REMARK_TYPE_FUKAI = 3; //不快
    public static final int REMARK_TYPE_ONAKA = 4; //おなかぐるぐる
    public static final int REMARK_TYPE_OSHIRI = 5; //おしりがいたい
    /**
     * One past REMARK_TYPE_OSHIRI at 5, so codes 0 to 5 are in range.
     */
    public static final int REMARK_TYPE_MAX = 6;

    //音楽種別
    public static final int MUSIC_LIBRARY_TYPE_UNKNOWN = 0; //未選択
    /**
     * Music library kinds run from 1 to 4. Unlike the groups above, this group has no _MAX
     * constant, so ALBUM at 4 is the highest code.
     */
    public static final int MUSIC_LIBRARY_TYPE_PLAYLIST = 1; // プレイリスト
    public static final int MUSIC_LIBRARY_TYPE_ARTIST = 2; // アーティスト
    public static final int MUSIC_LIBRARY_TYPE_SOUND = 3; // トイレの音
    public static final int MUSIC_LIBRARY_TYPE_ALBUM = 4; // アルバム

    /**
     * Keys for passing library state between screens. Their values repeat the constant names,
     * including the LIBLARY spelling, and senders and receivers must match that spelling exactly.
     */
    public static final String EXTRA_MUSIC_LIBRARY_TYPE = "EXTRA_MUSIC_LIBRARY_TYPE";
    public static final String EXTRA_LIBLARY_READ_INDEX_LIST = "EXTRA_LIBLARY_READ_INDEX_LIST";
    public static final String EXTRA_LIBLARY_INDEX = "EXTRA_LIBLARY_INDEX";
    public static final String EXTRA_LIBLARY_PAGE_NUM = "EXTRA_LIBLARY_PAGE_NUM";

    /**
     * コンストラクタ.
     */
    private Constants() {
    }

    /** 端末の画面フッター各タブ種別. */
    public enum DIARY_FOOTER_TAB_TYPE { TOP, CALENDER, DATA, LIBRARY, INFO; }

    /**
     * Calendar year bounds, with MIN below MAX. As compile-time constants, a changed bound reaches
     * only the classes recompiled against it.
     */
    public static final int CALENDER_MAX_YEAR = 2022;
    public static final int CALENDER_MIN_YEAR =2012;
    /**
     * This summary-type key is declared apart from the other EXTRA keys but follows the same form,
     * with a value equal to its name.
     */
    public static final String EXTRA_SUMMARY_TYPE = "EXTRA_SUMMARY_TYPE";
}
