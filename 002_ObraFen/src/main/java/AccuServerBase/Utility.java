package AccuServerBase;

import CalraDor.ByteVector;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XML and socket helpers shared by the client parts. Elements are found by name, attributes of
 * the start tag are read into a Hashtable, and a missing element reads as "".
 */
public class Utility {

    static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.\\-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    /**
     * Finds the start of the tag "<name" at or after from, where the name is followed by '>',
     * '/' or white space, so "<Printer" does not match "<PrinterName>".
     */
    static int findStartTag(String name, String xml, int from) {
        String open = "<" + name;
        int at = xml.indexOf(open, from);
        while (at > -1) {
            int next = at + open.length();
            if (next < xml.length()) {
                char c = xml.charAt(next);
                if (c == '>' || c == '/' || Character.isWhitespace(c)) {
                    return at;
                }
            }
            at = xml.indexOf(open, at + 1);
        }
        return -1;
    }

    /**
     * Locates the element: {tag start, content start, content end, block end, start tag end}, or
     * null. Nested elements of the same name are counted, so the matching end tag is used.
     */
    static int[] findElement(String name, String xml, int from) {
        if (xml == null || name == null) {
            return null;
        }
        int start = findStartTag(name, xml, from);
        if (start < 0) {
            return null;
        }
        int gt = xml.indexOf('>', start);
        if (gt < 0) {
            return null;
        }
        if (xml.charAt(gt - 1) == '/') {
            return new int[] {start, gt + 1, gt + 1, gt + 1, gt};
        }
        String close = "</" + name + ">";
        int depth = 1;
        int pos = gt + 1;
        while (depth > 0) {
            int end = xml.indexOf(close, pos);
            if (end < 0) {
                return null;
            }
            int inner = findStartTag(name, xml, pos);
            if (inner > -1 && inner < end) {
                int innerGt = xml.indexOf('>', inner);
                if (xml.charAt(innerGt - 1) != '/') {
                    depth++;
                }
                pos = innerGt + 1;
            } else {
                depth--;
                if (depth == 0) {
                    return new int[] {start, gt + 1, end, end + close.length(), gt};
                }
                pos = end + close.length();
            }
        }
        return null;
    }

    static void readAttributes(String name, String xml, int[] at, Hashtable parameters) {
        if (parameters == null) {
            return;
        }
        String tag = xml.substring(at[0] + name.length() + 1, at[4]);
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find()) {
            String value = m.group(3) != null ? m.group(3) : m.group(4);
            parameters.put(m.group(1), value);
        }
    }

    public static String getElement(String name, String xml) {
        return getElement(name, xml, null);
    }

    /**
     * Returns the text between the first start tag of name and its end tag, "" when missing, and
     * puts the start tag's attributes into parameters.
     */
    public static String getElement(String name, String xml, Hashtable parameters) {
        int[] at = findElement(name, xml, 0);
        if (at == null) {
            return "";
        }
        readAttributes(name, xml, at, parameters);
        return xml.substring(at[1], at[2]);
    }

    public static Vector<String> getElementList(String name, String xml) {
        return getElementList(name, xml, null);
    }

    /**
     * Returns the content of each element of that name in order; for each one a Hashtable of its
     * attributes is added to parameters.
     */
    public static Vector<String> getElementList(String name, String xml, Vector parameters) {
        Vector<String> result = new Vector<String>();
        int from = 0;
        int[] at = findElement(name, xml, from);
        while (at != null) {
            result.add(xml.substring(at[1], at[2]));
            if (parameters != null) {
                Hashtable attributes = new Hashtable();
                readAttributes(name, xml, at, attributes);
                parameters.add(attributes);
            }
            at = findElement(name, xml, at[3]);
        }
        return result;
    }

    public static int getIntElement(String name, String xml) {
        try {
            return Integer.parseInt(getElement(name, xml).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getLongElement(String name, String xml) {
        try {
            return Long.parseLong(getElement(name, xml).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getDoubleElement(String name, String xml) {
        try {
            return Double.parseDouble(getElement(name, xml).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static boolean getBooleanElement(String name, String xml) {
        return getElement(name, xml).trim().equalsIgnoreCase("true");
    }

    /** Returns the whole element, start and end tags included, or "" when missing. */
    public static String getXmlBlock(String name, String xml) {
        int[] at = findElement(name, xml, 0);
        if (at == null) {
            return "";
        }
        return xml.substring(at[0], at[3]);
    }

    /** Replaces every element of that name, tags included, with the replacement. */
    public static String replaceXmlBlock(String xml, String name, String replacement) {
        int[] at = findElement(name, xml, 0);
        while (at != null) {
            xml = xml.substring(0, at[0]) + replacement + xml.substring(at[3]);
            at = findElement(name, xml, at[0] + replacement.length());
        }
        return xml;
    }

    /**
     * Replaces the data tag of that name in a block of XML: the element form, tags included, and
     * the escaped form "&lt;name&gt;" that field text carries inside a block.
     */
    public static String replaceDataTag(String xml, String name, String value) {
        if (xml == null) {
            return "";
        }
        xml = xml.replace("&lt;" + name + "/&gt;", value).replace("&lt;" + name + "&gt;", value);
        return replaceXmlDataTag(xml, name, value);
    }

    /** Replaces the data tag "<name/>", "<name></name>" or a lone "<name>" with the value. */
    public static String replaceXmlDataTag(String text, String name, String value) {
        if (text == null) {
            return "";
        }
        text = replaceXmlBlock(text, name, value);
        return text.replace("<" + name + ">", value);
    }

    /** Reads a whole file, or null when it cannot be read. */
    public static String getXml(String filename) {
        try {
            return new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeXml(String filename, String xml) throws IOException {
        FileOutputStream out = new FileOutputStream(filename);
        try {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /** Gives the color as "#rrggbb", the form ScreenUtilities.translateColor reads. */
    public static String convertColor(Color color) {
        if (color == null) {
            return "";
        }
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The exception's stack trace as text. */
    public static String getExceptionText(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /**
     * Writes the request to the socket and reads the reply up to "</POSReply>" or the end of the
     * stream; the socket is closed after. Returns null when no reply came.
     */
    public String sendRequest(Socket socket, String request) throws IOException {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return readSocketBytes(socket, "POSReply");
        } finally {
            socket.close();
        }
    }

    /** Reads from the socket until "</endTag>" has arrived or the stream ends; null when empty. */
    public String readSocketBytes(Socket socket, String endTag) throws IOException {
        ByteVector bytes = new ByteVector();
        InputStream in = socket.getInputStream();
        String close = "</" + endTag + ">";
        byte[] buffer = new byte[8192];
        int count = in.read(buffer);
        while (count > -1) {
            bytes.appendBytes(buffer, count);
            if (bytes.find(close) > -1) {
                break;
            }
            count = in.read(buffer);
        }
        if (bytes.isEmpty()) {
            return null;
        }
        return new String(bytes.toBytes(), StandardCharsets.UTF_8);
    }

    /** Writes "<Status>status</Status>" and the reply XML to the socket. */
    public static void sendReply(Socket socket, String replyXml, String status) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(("<Status>" + status + "</Status>" + replyXml).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
