/*
 * Provides static helpers that turn log input into text. JSON and XML are pretty-printed with
 * 4-space indents, a Throwable becomes its printed stack trace, and printf-style input goes
 * through String.format. formatBorder frames the results line by line. Every helper returns "null"
 * for a null input and falls back to the unchanged input when formatting fails.
 */
package com.syvovio.superapp.utility.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Formats XLog messages: pretty JSON/XML, stack traces, printf-style text, and a box around
 * the lines.
 */
class LogFormat {

    private static final int JSON_INDENT = 4;
    private static final int XML_INDENT = 4;
    private static final String TOP_BORDER = "╔═══════════════════════════════════════════════════════════════════════════════════════════════════";
    private static final String LEFT_BORDER = "║ ";
    private static final String BOTTOM_BORDER = "╚═══════════════════════════════════════════════════════════════════════════════════════════════════";

    static String formatJson(String json) {
        if (json == null) {
            return "null";
        }
        // Only the leading character of the trimmed text is checked: "{" is parsed as an object,
        // "[" as an array, and anything else is returned untouched.
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // not JSON: shown as it is
        }
        // Both the non-JSON path and the parse-failure path return the original, untrimmed input.
        return json;
    }

    static String formatXml(String xml) {
        if (xml == null) {
            return "null";
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(XML_INDENT));
            transformer.transform(xmlInput, xmlOutput);
            // The first ">" closes the XML declaration that the transformer writes ahead of the
            // root, so this moves the root element onto its own line.
            return xmlOutput.getWriter().toString().replaceFirst(">", ">" + XPrinter.lineSeparator);
        } catch (Exception e) {
            // Text that is not well-formed XML is returned as given.
            return xml;
        }
    }

    static String formatThrowable(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the cause chain too, so nested causes appear in the output.
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    static String formatArgs(String format, Object[] args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // When the format and the args do not match, the catch below keeps the values: "id=%d"
            // with args {"x"} becomes "id=%d x".
            return String.format(format, args);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    /**
     * Puts a box around the segments, each line starting with the left border.
     */
    static String formatBorder(String[] segments) {
        if (segments == null || segments.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TOP_BORDER).append(XPrinter.lineSeparator);
        for (String segment : segments) {
            if (segment == null) {
                continue;
            }
            // Both \n and \r\n split; trailing empty lines are dropped, so "a\n\nb\n" gives the
            // lines a, empty, b.
            String[] lines = segment.split("\\r?\\n");
            for (String line : lines) {
                sb.append(LEFT_BORDER).append(line).append(XPrinter.lineSeparator);
            }
        }
        // The result has no line separator after the bottom border; an array of only null segments
        // gives the two borders alone.
        sb.append(BOTTOM_BORDER);
        return sb.toString();
    }
}
