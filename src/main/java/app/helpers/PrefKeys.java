/*
 * Static helpers that each evaluate one arithmetic expression, join strings, set a button's text
 * color from a color resource, or add a TextShadow to a list. The methods keep no state and need
 * no call order. appendParserPosition and appendBoth append to the builder they receive and return
 * its whole contents; the other string helpers start a new builder.
 */
package app.helpers;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

import albevo.photo.collage.editor.grid.maker.CropAcitivity;
import albevo.photo.collage.editor.grid.maker.Models.TextShadow;
import albevo.photo.collage.editor.grid.maker.photo_editor.CropAcitivity1;

public class PrefKeys {
    /**
     * Multiplies a, b and c before adding d, so 2, 3, 4 and 1 give 25.
     */
    public static double multiplyAdd(double a, double b, double c, double d) {
        return a * b * c + d;
    }

    /**
     * Subtracts b from a first, then scales and shifts: 5, 1, 2 and 3 give (5-1)*2+3 = 11.
     */
    public static float scaleOffset(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /**
     * Multiplication comes before the integer division, which truncates toward zero: 7, 3, 2 and 1
     * give 21/2 = 10, plus 1 is 11. A zero c throws ArithmeticException, and a large a*b can
     * overflow before the division.
     */
    public static int scaleOffsetInt(int a, int b, int c, int d) {
        return a * b / c + d;
    }

    public static StringBuilder concatToBuilder(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder buildStringBuilder(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    /**
     * String.valueOf turns a null text into "null", so a null text with offset 2 gives 6 rather
     * than throwing.
     */
    public static int lengthPlus(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    public static void setCropButtonColor(CropAcitivity activity, int colorRes, Button button) {
        button.setTextColor(activity.getResources().getColor(colorRes));
    }

    public static void setPhotoEditorButtonColor(CropAcitivity1 activity, int colorRes, Button button) {
        button.setTextColor(activity.getResources().getColor(colorRes));
    }

    /**
     * The raw ArrayList takes the new TextShadow without any check on its element type.
     */
    public static void addTextShadow(int radius, int a, int b, ArrayList list) {
        list.add(new TextShadow(radius, a, b));
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Appends the parser's current position description and then extra, so the returned string
     * also holds whatever the builder already had.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String extra) {
        builder.append(parser.getPositionDescription());
        builder.append(extra);
        return builder.toString();
    }

    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The length argument only sets the builder's starting capacity, so any non-negative value
     * gives the same result, while a negative one throws NegativeArraySizeException.
     */
    public static String concatFour(int length, String a, String b, String c, String d) {
        return new StringBuilder(length).append(a).append(b).append(c).append(d).toString();
    }

    public static String concatThree(int length, String a, String b, String c) {
        return new StringBuilder(length).append(a).append(b).append(c).toString();
    }

    public static String concatTwo(int length, String a, String b) {
        return new StringBuilder(length).append(a).append(b).toString();
    }

    public static String concatStrings3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatWithNumbers(int length, String a, int x, String b, int y) {
        return new StringBuilder(length).append(a).append(x).append(b).append(y).toString();
    }

    public static String concatWithNumber(int length, String a, int x) {
        return new StringBuilder(length).append(a).append(x).toString();
    }
}
