/*
 * Static helpers with no shared state: most join strings with + or a StringBuilder, and the rest
 * wrap single calls to parcel, mail, XML and size routines and adjust their results.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import c.d.a.i;
import c.e.b.a.e.a.x60;

import java.util.List;

import javax.mail.Session;
import javax.mail.internet.InternetHeaders;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

public class StringHelper {

    /**
     * Unboxes id, so a null Integer throws NullPointerException; the result is x60.c's value plus
     * start.
     */
    public static int intFieldSize(Integer id, int sizeField, int start) {
        return x60.c(sizeField, id.intValue()) + start;
    }

    public static int longFieldSize(Long id, int sizeField, int start) {
        return x60.c(sizeField, id.longValue()) + start;
    }

    /**
     * Returns the ordinal of the enum constant that i.g.a yields for the attribute's local name at
     * index.
     */
    public static int attributeTypeOrdinal(Attributes attr, int index) {
        return i.g.a(attr.getLocalName(index)).ordinal();
    }

    /**
     * Returns a fresh RemoteException for the caller to throw after passing TAG and the cause on;
     * the cause is not attached to the returned exception.
     */
    public static RemoteException logRemoteException(String TAG, Throwable e) {
        a.b.b.i.h.a_2.b(TAG, e);
        return new RemoteException();
    }

    /**
     * The parcel is recycled once the binder is read, so callers must not touch it afterwards.
     */
    public static c.e.b.a.c.a_2 readInterfaceFrom(Parcel parcel) {
        c.e.b.a.c.a_2 result = c.e.b.a.c.a_2.a_3.a(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    /**
     * new StringBuilder(int) only sets capacity, so start never appears in the text: (16, "page ",
     * 3) gives "page 3".
     */
    public static String concatIntStringInt(int start, String s, int number) {
        return new StringBuilder(start).append(s).append(number).toString();
    }

    /**
     * Here too start is only capacity: (8, "a", 1, "b", 2) gives "a1b2".
     */
    public static String concatIntStringIntStringInt(int start, String s, int number, String s2, int number2) {
        return new StringBuilder(start).append(s).append(number).append(s2).append(number2)
                .toString();
    }

    public static String concatIntStringStringString(int start, String s, String s2, String s3) {
        return new StringBuilder(start).append(s).append(s2).append(s3).toString();
    }

    /**
     * Appends to the caller's builder, which keeps the added text, and returns everything the
     * builder holds.
     */
    public static String appendRecyclerText(RecyclerView recyclerView, StringBuilder sb) {
        return sb.append(recyclerView.k())
                .toString();
    }

    /**
     * A null s is written as "null": (null, 5) gives "null5".
     */
    public static String concatStringInt(String s, int number) {
        return s + number;
    }

    public static String concatWithFragment(String s, Fragment fragment, String s2) {
        return s + fragment + s2;
    }

    /**
     * Here start is content, through StringBuilder(String): ("ab", "c") gives "abc", and a null
     * start throws NullPointerException.
     */
    public static String concatTwo(String start, String s2) {
        return new StringBuilder(start)
                .append(s2).toString();
    }

    public static String concatThree(String s, String s2, String s3) {
        return s + s2 + s3;
    }

    /**
     * The property key is the three parts joined, such as "mail." + "smtp" + ".host"; getProperty
     * gives null when the session has no such property.
     */
    public static String getMailProperty(String transport, String format, String protocol, Session s) {
        return s.getProperty(new StringBuilder(transport).append(format).append(protocol).toString());
    }

    public static String appendPair(StringBuilder sb, String s, String s2) {
        return sb
                .append(s)
                .append(s2).toString();
    }

    /**
     * Writes into the caller's builder, so its earlier contents lead the returned text.
     */
    public static String appendPositionAndText(XmlPullParser parser, StringBuilder sb, String s) {
        sb.append(parser.getPositionDescription());
        sb.append(s);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder()
                .append(s);
    }

    public static void addHeader(String name, String value, List headers) {
        // InternetHeader is a protected member class of InternetHeaders (javax.mail), so it can
        // only be created from inside a subclass.
        headers.add(new InternetHeaders() {
            // Only the created header reaches the list; the anonymous InternetHeaders instance is
            // dropped after this call.
            Object newHeader() {
                return new InternetHeader(name, value);
            }
        }.newHeader());
    }

    /**
     * String.valueOf turns null into "null", so lengthWithOffset(null, 2) returns 6.
     */
    public static int lengthWithOffset(String s, int offset) {
        return String.valueOf(s).length() + offset;
    }

    public static String concatPair(String start, String s2) {
        return start + s2;
    }
}
