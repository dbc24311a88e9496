package com.syrivan.sensiaarena.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.syrivan.sensiaarena.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

/**
 * 便利屋関数クラス.
 */
public class Utility {
    /**
     * コンストラクタ.
     */
    private Utility() {

    }
    /**
     * StackTraceから文字列を作成する.
     *
     * @param ex 例外錯誤
     * @return StackTraceの文字列
     */
    public static String stringStackTrace(Exception ex) {
        // The result matches what printStackTrace prints, including any Caused by sections.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(Exception)
     */
    public static void logInfo(String clsName, String fncName, Exception msg) {
        // A null exception throws NullPointerException here before reaching the String overload,
        // as in the other Exception overloads.
        logInfo(clsName, fncName, stringStackTrace(msg));
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(String)
     */
    public static void logInfo(String clsName, String fncName, String msg) {
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(Exception)
     */
    public static void logWarn(String clsName, String fncName, Exception msg) {
        logWarn(clsName, fncName, stringStackTrace(msg));
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(String)
     */
    public static void logWarn(String clsName, String fncName, String msg) {
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(Exception)
     */
    public static void logError(String clsName, String fncName, Exception msg) {
        logError(clsName, fncName, stringStackTrace(msg));
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(String)
     */
    public static void logError(String clsName, String fncName, String msg) {
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(Exception)
     */
    public static void logDebug(String clsName, String fncName, Exception msg) {
        logDebug(clsName, fncName, stringStackTrace(msg));
    }

    /**
     * ログ出力ユーティリティメソッド. 現在は何も出力しない.
     *
     * @param clsName   ログ出力主クラス(使用クラス)
     * @param fncName   ログ出力主関数
     * @param msg       出力情報(String)
     */
    public static void logDebug(String clsName, String fncName, String msg) {
    }

    /**
     * ログ出力ユーティリティメソッド (Quick Debug Method). 現在は何も出力しない.
     *
     * @param title     イベント名
     * @param msg       出力情報
     */
    public static void logDebug( String title , String msg ) {
    }

    /**
     * シングルボタンダイアログ表示.
     *
     * @param context
     *            コンテキスト
     * @param title_res
     *            タイトルリソースID
     * @param msg_res
     *            メッセージリソースID
     * @param listener
     *            ボタン操作リスナ
     */
    public static void showDialog(Context context, int title_res, int msg_res,
                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        builderDialog.setPositiveButton(R.string.strCommonOk, listener);
        builderDialog.setTitle(title_res);
        builderDialog.setMessage(msg_res);
        // A non-cancelable dialog ignores the back key and outside taps, so a button is the only
        // way to close it.
        builderDialog.setCancelable(false);
        AlertDialog dialog = builderDialog.create();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * OKキャンセルボタンダイアログ表示.
     *
     * @param context
     *            コンテキスト
     * @param title_res
     *            タイトルリソースID
     * @param msg_res
     *            メッセージリソースID
     * @param listener
     *            ボタン操作リスナ
     */
    public static void showOkCancelDialog(Context context, int title_res, int msg_res,
                                          DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        builderDialog.setPositiveButton(R.string.strCommonOk, listener);
        // Both buttons share one listener, which must tell them apart by its which argument:
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builderDialog.setNegativeButton(R.string.strCommonCancel, listener);
        builderDialog.setTitle(title_res);
        builderDialog.setMessage(msg_res);
        builderDialog.setCancelable(false);
        AlertDialog dialog = builderDialog.create();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * YesNoボタンダイアログ表示.
     *
     * @param context
     *            コンテキスト
     * @param title_res
     *            タイトルリソースID
     * @param msg_res
     *            メッセージリソースID
     * @param listener
     *            ボタン操作リスナ
     */
    public static void showYesNoDialog(Context context, int title_res, int msg_res,
                                       DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        builderDialog.setPositiveButton(R.string.strCommonYes, listener);
        // Yes and No share one listener, told apart by BUTTON_POSITIVE and BUTTON_NEGATIVE in its
        // which argument.
        builderDialog.setNegativeButton(R.string.strCommonNo, listener);
        builderDialog.setTitle(title_res);
        builderDialog.setMessage(msg_res);
        builderDialog.setCancelable(false);
        AlertDialog dialog = builderDialog.create();
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * 設定保存ダイアログ表示.
     *
     * @param context
     *            コンテキスト
     */
    public static void showSettingSaveDialog(Context context) {
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        // With a null listener, OK only dismisses the dialog.
        builderDialog.setPositiveButton(R.string.strCommonOk, null);
        builderDialog.setMessage(R.string.strCommonRegister);
        builderDialog.setCancelable(false);
        AlertDialog dialog = builderDialog.create();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * ストリームをUTF-8で読み込み、各行の後に空白を付けて連結する.
     *
     * @param file 読み込む入力ストリーム
     * @return 読み込んだ文字列
     * @throws IOException 読み込みに失敗した場合
     */
    public static String readFile(InputStream file) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(file, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line terminators, so each line gets one trailing space in their
            // place, the last line included. The lines "a" and "b" give "a b ". An empty stream
            // returns an empty string.
            while ((line = reader.readLine()) != null) {
                sb.append(line + " ");
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                // Closing the reader also closes the stream passed in, so callers cannot read from
                // it afterwards.
                reader.close();
            }
        }
    }

    //2進数の文字列をbyte配列に変換
    public static byte[] asByteArray( String bits )
    {
        // Dividing the length by 8 truncates: a 12-character string gives one byte and its last 4
        // characters are ignored.
        byte[] ret = new byte[ bits.length() / 8 ];
        for( int i = 0; i < ret.length; i++ ) {
            String byt = bits.substring( i*8, (i+1)*8 );
            String high = byt.substring( 0, 4 );
            String low = byt.substring( 4 );
            // Each 4-character half parses as binary from 0 to 15. Any character other than 0 or 1
            // throws NumberFormatException.
            byte first = (byte) Byte.parseByte( high, 2 );
            byte second = (byte) Byte.parseByte( low, 2 );
            // The compound shift and add cast back to byte, so the high nibble can set the sign
            // bit. For 10100101: 10 << 4 = 160, plus 5 = 165, stored as -91 (0xA5).
            first <<= 4;
            first += second;
            ret[ i ] = first;
        }

        return ret;
    }

    //byte配列を16進数の文字列に変換
    public static String asHex(byte[] buf)
    {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff undoes sign extension, so byte -91 becomes 165 instead of a
            // negative int.
            int bt = buf[i]&0xff;
            // Padding keeps exactly two digits per byte: 5 gives 05 and 165 gives a5. Letters come
            // out lowercase.
            if (bt < 0x10)
            strbuf.append("0");
            strbuf.append(Integer.toHexString(bt));
        }
        return strbuf.toString();
    }

    /**
     * 数字を各桁の数値をもつ配列に分解する（上位の桁から順）.
     * @param number 各桁に分解する数
     * @return 各桁の数値（０以上９以下）をもつ配列（要素数にゼロはない）
     */
    public static int [ ] perseNumber( int number ){
        Stack<Integer> stack = new Stack<Integer>();
        // Zero and negative input both give the single digit {0}; the sign is never kept.
        if( number <= 0 ){
            stack.push( 0 );
        } else {
            // Digits come off least significant first, and the stack reverses them: 305 pushes 5,
            // 0, 3 and pops 3, 0, 5.
            while( number > 0 ){
                int n = number % 10;
                stack.push( n );
                number /= 10;
            }
        }
        int[ ] perse = new int[ stack.size() ];
        for( int i=0; i < perse.length; i++ ){
            perse[ i ] = (int)stack.pop();
        }
        return perse;
    }

}
